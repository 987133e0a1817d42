/*
 * Lists device ids in a RecyclerView, filling each row from the device cache and reporting row
 * clicks to the view listener with the id and position. updateDevList must run before the list is
 * first measured or bound, because getItemCount and binding read devList with !!.
 */
package app.devicelist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.ids.Layouts
import app.resources.ids.ViewIds
import app.view.listener.ViewListener
import com.xm.ui.widget.ListSelectItem
import sdk.cache.DeviceCache

class DeviceListAdapter(private val listener: ViewListener) :
    RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

    private var devList: List<String>? = null

    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val listSelectItem: ListSelectItem<*, *> = itemView.findViewById(ViewIds.lsi_dev_info)
        val selectItem: ListSelectItem<*, *>
            get() = listSelectItem

        init {
            listSelectItem.setOnClickListener {
                // The position is read at click time rather than when the holder is created,
                // because holders are reused for other rows.
                val devId = devList!![this@DeviceViewHolder.adapterPosition]
                listener.onItemSelected(
                    it,
                    devId,
                    this@DeviceViewHolder.adapterPosition
                )
            }
        }


    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val devId = devList!![position]
        val info = DeviceCache.getInstance().getDevice(devId)
        // A devId missing from the cache shows its id alone, not a recycled row's texts.
        if (info != null) {
            holder.selectItem.setTitle(info.devName)
            holder.selectItem.setTip(info.devSn)
            // The right text is the online-state label followed by the cached state value.
            holder.selectItem.setRightText("在线状态:" + info.devState)
        } else {
            holder.selectItem.setTitle(devId)
            holder.selectItem.setTip("")
            holder.selectItem.setRightText("")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(Layouts.dev_list_item, parent, false)
        return DeviceViewHolder(inflate)
    }

    fun updateDevList(devList: List<String>) {
        this.devList = devList
        // Keeps the caller's list reference without copying it and redraws every row, with no
        // per-item diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return devList!!.size
    }
}
