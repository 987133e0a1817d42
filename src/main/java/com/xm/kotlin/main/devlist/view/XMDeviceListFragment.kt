/*
 * Shows the account's devices in a list whose adapter reads the presenter's device list, shows a
 * loading indicator and asks the presenter to load. The presenter answers through
 * onDevStatesUpdated, which hides the indicator and redraws the rows. A tapped row's string
 * becomes the presenter's device id before the monitor screen opens.
 */
package com.xm.kotlin.main.devlist.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicelist.account.AccountDevicePresenter
import app.devicelist.adapter.DeviceListAdapter
import app.view.listener.ViewListener
import com.xm.annkehome.R
import com.xm.kotlin.base.XMBaseFragment
import com.xm.kotlin.device.monitor.view.XMMonitorActivity

/**
 * Tab 0 of the main screen: the signed-in account's devices with their online states.
 */
class XMDeviceListFragment : XMBaseFragment<AccountDevicePresenter>(), ViewListener {
    private var adapter: DeviceListAdapter? = null

    override fun createPresenter(): AccountDevicePresenter {
        return AccountDevicePresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_device_list, container, false)
        val devListView: RecyclerView = rootView!!.findViewById(R.id.rv_dev_list)
        devListView.layoutManager = LinearLayoutManager(context)
        adapter = DeviceListAdapter(this)
        // presenter!! throws if the base class has not created the presenter by the time
        // onCreateView runs.
        adapter!!.updateDevList(presenter!!.devList)
        devListView.adapter = adapter
        showLoading()
        presenter!!.loadDevices()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDevStatesUpdated() {
        hideLoading()
        // notifyDataSetChanged redraws every row, not only the rows whose state changed.
        adapter!!.notifyDataSetChanged()
    }

    override fun onItemSelected(adapterView: View, item: String, pos: Int) {
        presenter!!.setDeviceId(item)
        openActivity(XMMonitorActivity::class.java)
    }
}
