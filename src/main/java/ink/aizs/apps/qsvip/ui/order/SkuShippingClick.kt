/*
 * Opens a bottom sheet listing logistics companies so the user can pick a shipping carrier for a
 * SKU order. The list comes from the activity's logList. Tapping an entry writes the shown name
 * into ship_name, stores the entry at the same index of logisticsCorpBean.rows.names into
 * way.logisticsCorpCode, and then closes the sheet. This relies on logList and names both being
 * filled and index-aligned before the click.
 */
package ink.aizs.apps.qsvip.ui.order

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.LabelAdpt

internal class SkuShippingClick(private val callback: OrderDetailApiSkuCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = BottomSheetDialog(callback.act.activity)
        // Inflated with a null parent because the dialog supplies its own container when
        // setContentView is called.
        val view = LayoutInflater.from(callback.act.activity).inflate(R.layout.recycler_view, null)
        dialog.setContentView(view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(callback.act.activity)
        val adpt = LabelAdpt()
        recyclerView.adapter = adpt
        adpt.setNewData(callback.act.logList)
        adpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                                     view: View,
                                     position: Int) {
                callback.act.findViewById<TextView>(R.id.ship_name).text = callback.act.logList[position]
                callback.act.way.logisticsCorpCode = callback.act.logisticsCorpBean.rows.names[position]
                dialog.dismiss()
            }
        }
        dialog.show()
    }

}
