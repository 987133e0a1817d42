/*
 * Base fragment that creates a device controller and reports its own lifecycle to it as CREATE,
 * START, STOP and DESTROY states. The presenter comes from the subclass's createPresenter, or from
 * a DefaultFragmentPresenter when that returns null, and it is built at most once across the
 * constructor and onAttach. Loading indicators go through the host BaseActivity when there is one,
 * and otherwise through a local LoadingDialog. Subclasses must set rootView before onCreateView,
 * which casts it to ViewGroup and returns it.
 */
package com.xm.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.base.DeviceController
import app.resources.ids.Colors
import app.resources.ids.Strings
import app.loading.dialog.LoadingDialog
import app.loading.gif.GifLoader
import pl.droidsonroids.gif.GifImageView
import app.sdk.FunSdkManager
import app.core.main.ui.ViewUtils
import app.util.DisplayUtils
import app.util.StatusBarUtils

abstract class XMBaseFragment<T : DeviceController<*>?> : Fragment() {

    var presenter: T? = null
        private set
    var rootView: View? = null
    abstract fun createPresenter(): T?
    private var loadingDialog: LoadingDialog? = null
    private fun initPresenter()  {
        // The null check stops the onAttach call from replacing the presenter built in the
        // constructor.
        if (presenter == null) {
            presenter = createPresenter() ?: DefaultFragmentPresenter() as T
        }
    }

    fun hideLoading() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).dismissLoading()
        } else {
            if (null != loadingDialog) {
                loadingDialog!!.dismiss()
            }
        }
    }

    fun showLoading() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).showDefaultLoading()
        } else {
            // NoClassDefFoundError is caught so that a missing GIF class only logs a stack trace
            // instead of crashing the fragment.
            try {
                val gifImageView = GifImageView(context)
                val gifLoader = GifLoader()
                gifLoader.setView(gifImageView)
                loadingDialog = LoadingDialog.create(context)
                loadingDialog!!.setBackgroundColor(resources.getColor(Colors.loading_bg))
                loadingDialog!!.setCancelable(true)
                loadingDialog!!.setMessage(activity!!.getString(Strings.loading))
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }
        }
    }

    fun initStatusBar() {
        try {
            // API 23 and above get a light, translucent status bar, while older versions get a
            // fixed color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(activity, true)
                StatusBarUtils.setTranslucent(activity)
            } else {
                StatusBarUtils.setColor(activity, Colors.status_bar_color)
            }
            StatusBarUtils.applyStyle(
                activity
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls createPresenter during construction, before any subclass property initializers have
     * run.
     */
    init {
        initPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DisplayUtils.init(activity)
        presenter!!.setState(DeviceController.LifecycleState.CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (FunSdkManager.instance.isImmersiveMode()) {
            initStatusBar()
        }
        // The subclass must have set rootView already; a null root or one that is not a ViewGroup
        // makes this cast throw.
        ViewUtils.adaptLayout(
            rootView as ViewGroup
        )
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.setState(DeviceController.LifecycleState.DESTROY)
    }

    override fun onPause() {
        super.onPause()
        presenter!!.setState(DeviceController.LifecycleState.STOP)
    }

    override fun onResume() {
        super.onResume()
        presenter!!.setState(
            DeviceController.LifecycleState.START
        )
    }

    override fun onStop() {
        super.onStop()
        // onPause and onStop both report STOP, so the controller receives STOP twice in a row when
        // the fragment stops.
        presenter!!.setState(DeviceController.LifecycleState.STOP)
        // Dismisses any loading indicator so it does not outlive the visible fragment.
        hideLoading()
    }

    fun openActivity(_class: Class<*>) {
        val intent = Intent(context, _class)
        // presenter is set from construction onward, so the controller's deviceId is sent as the
        // devId extra.
        if (null != presenter) intent.putExtra(
            "devId",
            presenter!!.deviceId
        )
        startActivity(intent)
    }
}
