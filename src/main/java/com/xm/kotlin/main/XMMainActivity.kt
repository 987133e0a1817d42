/*
 * Main screen with four tab buttons over a fragment container. selectTab is the single path for
 * switching tabs. It ignores a tab that is already checked, clears every button, and opens a
 * transaction that slides by tab order. It then hides the current fragment, checks the new button
 * and commits. Only the first tab has content, a device list fragment that is created once and
 * then hidden or shown. initViews must run before initFragmentManager, because selectTab
 * dereferences all four buttons.
 */
package com.xm.kotlin.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.base.BaseActivity
import app.devicelist.DevicePresenter
import com.xm.kotlin.main.devlist.view.XMDeviceListFragment
import com.xm.ui.widget.ButtonCheck
import com.xm.ui.widget.XTitleBar
import sdk.ui.res.base.R

class XMMainActivity : BaseActivity<DevicePresenter>() {
    /**
     * Tab indices 0 to 3 pair with the first to fourth buttons in selectTab.
     */
    private val firstTab = 0
    private var currentFragment: Fragment? = null
    private var titleBar: XTitleBar<*>? = null
    private var fragmentManager: FragmentManager? = null
    private var currentTab = 0
    private var firstButton: ButtonCheck? = null
    private var secondButton: ButtonCheck? = null
    private var thirdButton: ButtonCheck? = null
    private var fourthButton: ButtonCheck? = null
    private val secondTab = 1
    private val thirdTab = 2
    private val fourthTab = 3

    /**
     * selectTab treats a button value of 1 as selected, so 0 clears every tab before the new one
     * is marked.
     */
    private fun resetButtons(){
        firstButton!!.setBtnValue(0)
        secondButton!!.setBtnValue(0)
        thirdButton!!.setBtnValue(0)
        fourthButton!!.setBtnValue(0)
    }

    override fun createPresenter(): DevicePresenter {
        return DevicePresenter()
    }

    /**
     * Moving from tab 0 to 2 uses right_in and left_out. Moving from 2 to 0, or staying on the
     * same index as the first call does with 0 and 0, uses left_in and right_out.
     */
    private fun beginTabTransaction(oldSelItem: Int, curSelItem: Int): FragmentTransaction {
        val fragmentTransaction = fragmentManager!!.beginTransaction()
        // Slide direction follows the tab order
        if (oldSelItem < curSelItem) {
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out)
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out)
        }
        return fragmentTransaction
    }

    private fun hideCurrentFragment(fragmentTransaction: FragmentTransaction) {
        // On the first selection there is no fragment yet, so nothing is hidden.
        currentFragment?.let { fragmentTransaction.hide(it) }
    }

    private fun initFragmentManager(){
        fragmentManager = supportFragmentManager
        selectTab(firstTab)
    }



    private fun initViews(){
        firstButton = findViewById(R.id.btn_first_tab)
        secondButton = findViewById(R.id.btn_second_tab)
        thirdButton = findViewById(R.id.btn_third_tab)
        fourthButton = findViewById(R.id.btn_fourth_tab)
        titleBar = findViewById(R.id.main_title)

        titleBar!!.setLeftClick(this)
    }

    private fun selectTab(index: Int){
        // Tapping the tab that is already selected does nothing, which avoids an empty transaction
        // and a replayed animation.
        if (index == firstTab && firstButton!!.btnValue == 1  || index == secondTab && secondButton!!.btnValue == 1 ||index == thirdTab && thirdButton!!.btnValue == 1 || index == fourthTab && fourthButton!!.btnValue == 1){
            return
        }

        resetButtons()
        val beginTransaction = beginTabTransaction(currentTab, index)
        hideCurrentFragment(beginTransaction)

        // Updated only after the transaction is built, so beginTabTransaction compared against the
        // previous tab.
        currentTab = index

        if (index == firstTab){
            firstButton!!.setBtnValue(1)

            // The fragment is added once and afterwards only shown, so it keeps its state when the
            // user returns from other tabs.
            if (currentFragment == null){
                currentFragment = XMDeviceListFragment()
                beginTransaction.add(R.id.fragment_container, currentFragment!!)
            }
            else {
                beginTransaction.show(currentFragment!!)
            }
        }
        else if (index == secondTab){
            secondButton!!.setBtnValue(1)
        }
        else if (index == thirdTab){
            thirdButton!!.setBtnValue(1)
        }
        else if (index == fourthTab){
            fourthButton!!.setBtnValue(1)
        }
        // For tabs 1 to 3 the transaction only hides the device list, leaving the container empty.
        beginTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initViews()
        initFragmentManager()
    }
}
