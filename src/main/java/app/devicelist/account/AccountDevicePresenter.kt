/*
 * Refreshes the states of the account's devices through the account manager, telling the view
 * listener only once the whole refresh completes.
 */
package app.devicelist.account

import app.base.DeviceController
import app.view.listener.ViewListener
import sdk.account.AccountManager
import sdk.account.BaseAccountManager

class AccountDevicePresenter(listener: ViewListener) : DeviceController<AccountManager?>() {

    /**
     * Read once at construction; each loadDevices call passes this same list reference.
     */
    val devList: List<String> = presenter!!.devList

    val listener: ViewListener?

    override fun createPresenter(): AccountManager {
        return AccountManager.getInstance()
    }

    fun loadDevices() {
        presenter!!.updateDevStates(devList, object : BaseAccountManager.AccountListener {
            override fun onComplete() {
                // Per-device updates are ignored.
                listener!!.onDevStatesUpdated()
            }

            override fun onDeviceUpdated(devId: String) {

            }
        })
    }

    init {
        this.listener = listener
    }
}
