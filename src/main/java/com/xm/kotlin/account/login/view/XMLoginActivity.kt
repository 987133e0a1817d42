/*
 * Login screen. It binds the name, password and login views, shows a loading indicator and sends
 * the typed credentials to the login presenter, then reacts to the presenter's state callback. A
 * success opens the main device activity, and a failure shows a toast with the error id. The
 * forgot-password link opens the phone reset screen.
 */
package com.xm.kotlin.account.login.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.account.view.PhoneResetActivity
import app.base.BaseActivity
import app.listener.state.StateListener
import app.login.presenter.LoginPresenter
import app.resources.ids.Layouts
import app.resources.ids.Strings
import app.resources.ids.ViewIds
import com.xm.kotlin.main.XMMainActivity
import com.xm.ui.widget.BtnColorBK
import com.xm.ui.widget.XMEditText
import com.xm.ui.widget.XMPwdEditText

class XMLoginActivity : BaseActivity<LoginPresenter>() , StateListener {

    private var userNameInput: XMEditText? = null
    private var passwordInput: XMPwdEditText? = null
    private var loginButton: BtnColorBK? = null

    override fun onStateChanged(isSuccess: Boolean, errorId: Int) {
        if (!isSuccess) {
            // The toast joins the localized failure text and the error id; for example, error 10
            // shows the failure text followed by ":10".
            showToast(getString(Strings.login_failed) + ":" + errorId, 1)
        } else {
            startDeviceActivity(XMMainActivity::class.java)
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    private fun bindViews() {
        userNameInput = findViewById(ViewIds.et_user_name)
        passwordInput = findViewById(ViewIds.et_password)
        loginButton = findViewById(ViewIds.btn_login)
        loginButton!!.setOnClickListener {
            showDefaultLoading()
            presenter!!.login(
                userNameInput!!.editText,
                passwordInput!!.editText
            )
        }
        findViewById<View>(ViewIds.tv_forget_pwd).setOnClickListener {
            startActivity(Intent(this, PhoneResetActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activity_login)
        // Views are looked up only after setContentView has inflated the layout, because
        // findViewById cannot find them before that.
        bindViews()
    }

}
