package com.xm.kotlin.base

import app.base.BasePresenter
import sdk.device.DeviceManager

/**
 * Fallback used when a fragment's createPresenter returns null; its manager is the shared
 * DeviceManager.
 */
class DefaultFragmentPresenter : BasePresenter<DeviceManager?>() {
    override fun createManager(): DeviceManager {
        return DeviceManager.getInstance()
    }
}
