/*
 * Binds one fission level to a row: its name, its memo as the condition text, and a reward line
 * picked by activity. MFMarketAdpt calls this first, then shows its own buttons.
 */
package ink.aizs.apps.qsvip.ui.drainage.member_fission

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean

/**
 * A member level a row: its name, its condition and its reward.
 */
open class MFAdpt : BaseQuickAdapter<FissionBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.mf_level_item) {
    override fun convert(helper: BaseViewHolder, item: FissionBean.RowsBean.DetailVoListBean) {
        helper.setText(R.id.mf_level_name, item.level)
        helper.setText(R.id.mf_level_condition, "条件：${item.memo}")
        // activity: 0 none, 1 reduction, 2 cash, 3 discount
        helper.setText(R.id.mf_level_reward, when (item.activity) {
            // Doubles print through toString, so orderAmount 100.0 and reduction 10.0 show as
            // 100.0 and 10.0, with the decimal kept.
            1 -> "奖励：满${item.orderAmount}减${item.reduction}券 ${item.qty}张"
            2 -> "奖励：满${item.orderAmount}可用${item.cash}元现金券 ${item.qty}张"
            3 -> "奖励：满${item.orderAmount}打${item.discount}折券 ${item.qty}张"
            else -> "奖励：无"
        })
    }
}
