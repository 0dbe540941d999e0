/*
 * Each order row is filled from an OrderBean.RowsBean: creation time, status text with a colour
 * picked by status code, a source label, order number, amount and consignee. The source label
 * comes from the server's description when it has one, or else from a fixed table keyed by
 * recordType.
 */
package ink.aizs.apps.qsvip.ui.order

import android.graphics.Color

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.order.OrderBean

class OrderAdpt : BaseQuickAdapter<OrderBean.RowsBean, BaseViewHolder>(R.layout.order_item) {
    override fun convert(helper: BaseViewHolder, item: OrderBean.RowsBean) {
        // createTime is in milliseconds and is shown as year/month/day with a 24-hour clock.
        helper.setText(R.id.order_create_time, TimeUtils.millis2String(item.createTime, "yyyy/MM/dd HH:mm:ss"))
        // 按订单状态设置文字颜色
        when (item.status) {
            // A status code with no branch here sets no colour, so a recycled row keeps the text
            // colour it had before.
            10 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#009944"))
            }
            30 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#FD6664"))
            }
            40 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#00A0E9"))
            }
            1 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#E60012"))
            }
            23 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#009944"))
            }
            35 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#009944"))
            }
            50 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#FD6664"))
            }
            66 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#00A0E9"))
            }
            77 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#00A0E9"))
            }
            79 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#00A0E9"))
            }
            99 -> {
                helper.setTextColor(R.id.order_status, Color.parseColor("#00A0E9"))
            }
        }
        helper.setText(R.id.order_status, item.statusDesc)
        // StringUtils.isSpace is also true for null or whitespace-only text, and only then is the
        // label built from recordType. For example, a blank recordTypeDesc with recordType
        // "SECKILL" shows "秒杀订单". Any type not listed falls back to the same label as "ALLIANCE".
        if (StringUtils.isSpace(item.recordTypeDesc))
            helper.setText(R.id.order_source, if (item.recordType == "BARGAIN")
                "砍价订单"
            else if (item.recordType == "SECKILL")
                "秒杀订单"
            else if (item.recordType == "SPELL_GROUP")
                "拼团订单"
            else if (item.recordType == "MINIAPP")
                "小程序订单"
            else if (item.recordType == "ALLIANCE")
                "套餐订单"
            else if (item.recordType == "EXPERIENCE")
                "体验订单"
            else
                "套餐订单"
            )
        else
            helper.setText(R.id.order_source, item.recordTypeDesc)
        helper.setText(R.id.order_no, item.orderNo)
        // The amount is printed exactly as stored, after a yuan sign and a space, with no rounding
        // or number formatting.
        helper.setText(R.id.order_price, "¥ ${item.amount}")
        helper.setText(R.id.order_crm_name, item.consignee)
    }
}
