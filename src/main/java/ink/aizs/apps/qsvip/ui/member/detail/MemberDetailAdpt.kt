/*
 * Binds each MemberBean.RowsBean to a member_detail_item row for the tab lists in MemberDetailFra.
 */
package ink.aizs.apps.qsvip.ui.member.detail

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.member.MemberBean

class MemberDetailAdpt :
    BaseQuickAdapter<MemberBean.RowsBean, BaseViewHolder>(R.layout.member_detail_item) {

    override fun convert(helper: BaseViewHolder, item: MemberBean.RowsBean) {
        // createTime is epoch milliseconds, formatted with the date and the time on two lines.
        helper.setText(R.id.member_item_1, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd \nHH:mm:ss"))
        helper.setText(R.id.member_item_2, item.name)
        helper.setText(R.id.member_item_3, item.dqjf.toString())
    }
}
