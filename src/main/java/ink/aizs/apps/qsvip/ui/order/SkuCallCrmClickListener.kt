/*
 * Click handler that reaches the order-detail activity through the SKU callback and asks it to
 * call the mobile number from the parsed bean.
 */
package ink.aizs.apps.qsvip.ui.order

import android.view.View

import ink.aizs.apps.qsvip.data.bean.order.OrderSkuDetailBean

internal class SkuCallCrmClickListener(private val callback: OrderDetailApiSkuCallback, private val bean: OrderSkuDetailBean) : View.OnClickListener {
    override fun onClick(view: View) {
        callback.act.callCrm(bean.rows.mobile)
    }
}
