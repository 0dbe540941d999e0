/*
 * Each FilterBean's name is shown in order_filter_item, and one row is drawn as selected. Its
 * position must equal index; every other row gets the plain background and dark text.
 */
package ink.aizs.apps.qsvip.ui.order

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.order.FilterBean

class FilterAdpt : BaseQuickAdapter<FilterBean, BaseViewHolder>(R.layout.order_filter_item) {
    /**
     * 默认选中索引
     */
    var index = 0

    override fun convert(helper: BaseViewHolder, item: FilterBean) {
        helper.setText(R.id.order_filter_item, item.name)
        // Selection is decided only as a row is bound, so changing index restyles rows already on
        // screen only once they are bound again.
        if (index == helper.adapterPosition) {
            helper.setBackgroundRes(R.id.order_filter_item, R.drawable.corners3_solid_fed1d0)
            helper.setTextColor(R.id.order_filter_item, Color.parseColor("#FD6664"))
        } else {
            helper.setBackgroundRes(R.id.order_filter_item, R.drawable.corners3_solid_f6f6f6)
            helper.setTextColor(R.id.order_filter_item, Color.parseColor("#333333"))
        }
    }
}
