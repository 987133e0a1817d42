package app.devicelist.account

import app.base.DeviceController
import app.view.listener.ViewListener
import sdk.account.AccountManager
import sdk.account.BaseAccountManager

class AccountDevicePresenter(listView: ViewListener) : DeviceController<AccountManager?>() {

    /**
     * Evaluated during construction from the base class's manager; throws if manager is null at
     * that point.
     */
    val devList: List<String> = presenter!!.devList

    val listView: ViewListener?

    override fun createPresenter(): AccountManager {
        return AccountManager.getInstance()
    }

    fun loadDevices() {
        presenter!!.updateDevStates(devList, object : BaseAccountManager.AccountListener {
            override fun onComplete() {
                // Completion is reported to the view as onCancel; per-device updates are ignored.
                listView!!.onCancel()
            }

            override fun onDeviceUpdated(devId: String) {

            }
        })
    }

    init {
        this.listView = listView
    }
}
