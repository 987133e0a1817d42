package app.devicelist

import app.base.BasePresenter
import sdk.device.DeviceManager

/**
 * Adds no behaviour; its manager is the shared DeviceManager instance.
 */
class DevicePresenter : BasePresenter<DeviceManager?>() {
    override fun createManager(): DeviceManager {
        return DeviceManager.getInstance()
    }
}
