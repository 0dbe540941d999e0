/*
 * On click, asks the callback's activity to send an SMS to the order row's mobile number.
 */
package ink.aizs.apps.qsvip.ui.order

import android.view.View

import ink.aizs.apps.qsvip.data.bean.order.OrderSkuDetailBean

internal class SkuSendSmsClickListener(private val callback: OrderDetailApiSkuCallback, private val skuBean: OrderSkuDetailBean) : View.OnClickListener {

    override fun onClick(view: View) {
        callback.act.sendSms(skuBean.rows.mobile)
    }
}
