/*
 * Shows a list of device abilities that a SystemFunctionPresenter loads. onCreate inflates the
 * layout, and initViews wires the title bar and layout manager and then starts the load.
 * initRecyclerView then attaches an adapter that keeps no list of its own and reads the count and
 * each row from the presenter. When the presenter reports back through onAbilitiesLoaded, the
 * loading indicator is dismissed and the adapter is refreshed.
 */
package com.xm.kotlin.device.devset.ability.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ability.host.AbilityHost
import app.ability.presenter.SystemFunctionPresenter
import com.xm.ui.widget.ListSelectItem
import com.xm.ui.widget.XTitleBar
import sdk.ui.res.base.R

class XMDevAbilityActivity : BaseActivity<SystemFunctionPresenter>(), AbilityHost {
    private var titleBar: XTitleBar<*>? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: AbilityAdapter? = null
    /**
     * Hides the loading indicator whatever the outcome, but redraws rows only on success, so a
     * failed load leaves the list as it was.
     */
    override fun onAbilitiesLoaded(isSuccess: Boolean) {
        dismissLoading()
        if (isSuccess){
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun createPresenter(): SystemFunctionPresenter {
        return SystemFunctionPresenter(this)
    }

    private fun initRecyclerView() {
        adapter = AbilityAdapter()
        recyclerView!!.adapter = adapter
    }
    private fun initViews() {
        titleBar = findViewById(R.id.dev_ability_title)
        titleBar!!.setLeftClick(this)
        recyclerView = findViewById(R.id.rv_dev_ability)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        setupLayout()
        presenter!!.loadSystemFunction()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_ability)
        initViews()
        initRecyclerView()
    }
    /**
     * Because the rows live in the presenter, notifyDataSetChanged after a reload is enough to
     * show the new data.
     */
    inner class AbilityAdapter: RecyclerView.Adapter<AbilityAdapter.AbilityViewHolder>(){
        inner class AbilityViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            val listItem: ListSelectItem<*, *> = itemView.findViewById(R.id.list_dev_ability)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbilityViewHolder {
            // Inflated without a parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_dev_ability, null)
            return AbilityViewHolder(view)
        }

        override fun getItemCount(): Int {
            return presenter!!.getAbilityCount()
        }

        override fun onBindViewHolder(holder: AbilityViewHolder, position: Int) {
            // The non-null assertion below requires getAbility to return an item for every
            // position under getAbilityCount.
            val info = presenter!!.getAbility(position)
            holder.listItem.setTitle(info!!.childName)
            // The boolean is shown as the literal text "true" or "false".
            holder.listItem.setRightText(info.isEnable.toString())
            holder.listItem.setTip(info.parentName)
        }
    }

}
