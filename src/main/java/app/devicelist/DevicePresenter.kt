/*
 * Binds this controller to the shared DeviceManager returned by getInstance.
 */
package app.devicelist

import app.base.DeviceController
import sdk.device.DeviceManager

class DevicePresenter : DeviceController<DeviceManager?>() {
    override fun createPresenter(): DeviceManager {
        return DeviceManager.getInstance()
    }
}
