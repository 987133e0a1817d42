/*
 * Plays a monitor channel's video inside a container view through a MonitorPresenter. onCreate
 * finds the views, sizes the container, starts playback and takes the title from the presenter.
 * Playback then follows the lifecycle through onPause, onResume and onDestroy, and onIndexChanged
 * only hides the loading indicator.
 */
package com.xm.kotlin.device.monitor.view

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import app.base.BaseActivity
import app.host.access.ActivityAccess
import app.monitor.ctrl.MonitorPresenter
import com.xm.ui.widget.XTitleBar
import sdk.ui.res.base.R

class XMMonitorActivity : BaseActivity<MonitorPresenter>(), ActivityAccess {
    private var titleBar: XTitleBar<*>? = null
    private var videoContainer: ViewGroup? = null
    override fun createPresenter(): MonitorPresenter {
        return MonitorPresenter(this)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun onIndexChanged(channel: Int) {
        dismissLoading()
    }

    private fun updateVideoLayout(){
        // Keep the video area at a 16:9 ratio of the screen width
        videoContainer!!.layoutParams?.height = screenWidth() * 9 / 16
        presenter!!.startPlay(videoContainer!!)
        // The title is read after startPlay, so it reflects whatever the presenter set up for
        // playback.
        titleBar!!.setTitleText(presenter!!.monitorTitle)
    }

    private fun initViews(){
        titleBar = findViewById(R.id.monitor_title)
        videoContainer = findViewById(R.id.monitor_layout)

        titleBar!!.setLeftClick(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor)

        initViews()
        updateVideoLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.release()
    }

    /**
     * Playback stops on each pause, and onResume calls replay again. The presenter is
     * released only in onDestroy.
     */
    override fun onPause() {
        super.onPause()
        presenter!!.stopPlay()
    }

    override fun onResume() {
        super.onResume()
        setupLayout()
        presenter!!.replay()
    }

    override fun onStop() {
        super.onStop()
    }

}
