/*
 * Handles the ship-submit click by reading the ship_no field on the callback's activity and
 * passing it, with the order row's id and order number, to send.
 */
package ink.aizs.apps.qsvip.ui.order

import android.view.View
import android.widget.EditText

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.order.OrderSkuDetailBean

internal class ShipSubmitListener(private val callback: OrderDetailApiSkuCallback,
                                  private val skuBean: OrderSkuDetailBean) : View.OnClickListener {

    override fun onClick(view: View) {
        // StringUtils.isSpace treats whitespace-only text as blank, so such input shows the toast
        // asking for a tracking number instead.
        if (null != callback.act.findViewById<EditText>(R.id.ship_no).text && !StringUtils.isSpace(callback.act.findViewById<EditText>(R.id.ship_no).text.toString())) {
            callback.act.send(skuBean.rows.id, skuBean.rows.orderNo, callback.act.findViewById<EditText>(R.id.ship_no).text.toString())

        } else {
            ToastUtils.showShort("请输入物流单号")
        }
    }
}
