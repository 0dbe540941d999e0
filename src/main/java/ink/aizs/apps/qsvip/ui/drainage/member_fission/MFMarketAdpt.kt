package ink.aizs.apps.qsvip.ui.drainage.member_fission

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean

/**
 * The level rows of MFAdpt, each with an edit and a remove button (child clicks).
 */
class MFMarketAdpt : MFAdpt() {
    override fun convert(helper: BaseViewHolder, item: FissionBean.RowsBean.DetailVoListBean) {
        super.convert(helper, item)
        helper.getView<View>(R.id.mf_market_edit).visibility = View.VISIBLE
        helper.getView<View>(R.id.fl_close).visibility = View.VISIBLE
        helper.addOnClickListener(R.id.mf_market_edit, R.id.fl_close)
    }
}
