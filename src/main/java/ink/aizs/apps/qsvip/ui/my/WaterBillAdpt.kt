/*
 * Binds each bill record into the three columns of the member_detail_item layout.
 */
package ink.aizs.apps.qsvip.ui.my

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.my.WaterBillBean

/**
 * One bill record a row: time, title and amount.
 */
class WaterBillAdpt : BaseQuickAdapter<WaterBillBean.RowsBean, BaseViewHolder>(R.layout.member_detail_item) {
    override fun convert(helper: BaseViewHolder, item: WaterBillBean.RowsBean) {
        // The pattern contains a line break, so the cell shows the date on one line and the time
        // on the next.
        helper.setText(R.id.member_item_1, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd \nHH:mm:ss"))
        helper.setText(R.id.member_item_2, item.title)
        // The amount is shown as it is with the 元 suffix, e.g. 12.5 reads 12.5元.
        helper.setText(R.id.member_item_3, "${item.amount}元")
    }
}
