/*
 * Binds purchase order rows into the order_item layout through one companion bind function, which
 * PurchaseDetailAct also calls on its own content view.
 */
package ink.aizs.apps.qsvip.ui.my.purchase

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.my.PurchaseBean

/**
 * A purchase order row, in the order row's layout.
 */
class PurchaseAdpt : BaseQuickAdapter<PurchaseBean.RowsBean, BaseViewHolder>(R.layout.order_item) {
    override fun convert(helper: BaseViewHolder, item: PurchaseBean.RowsBean) {
        bind(helper.itemView, item)
    }

    companion object {
        /**
         * Fills the order_item views; the detail screen shows the same fields.
         */
        fun bind(view: View, item: PurchaseBean.RowsBean) {
            // Looks up each TextView under the given root and sets its text, so every listed id
            // must exist in the layout or the call throws.
            fun text(id: Int, value: String) {
                view.findViewById<TextView>(id).text = value
            }
            text(R.id.order_source, item.title)
            text(R.id.order_status, item.statusDesc)
            text(R.id.order_no, "订单号：${item.orderNo}")
            // The order_crm_name view carries the quantity here, prefixed with 数量：.
            text(R.id.order_crm_name, "数量：${item.qty}")
            text(R.id.order_create_time, TimeUtils.millis2String(item.createTime, "yyyy/MM/dd HH:mm:ss"))
            text(R.id.order_price, "¥ ${item.amount}")
        }
    }
}
