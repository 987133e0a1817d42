/*
 * Fallback controller that XMBaseFragment uses when createPresenter returns null; it binds the
 * shared DeviceManager.
 */
package com.xm.kotlin.base

import app.base.DeviceController
import sdk.device.DeviceManager

class DefaultFragmentPresenter : DeviceController<DeviceManager?>() {
    override fun createPresenter(): DeviceManager {
        return DeviceManager.getInstance()
    }
}
