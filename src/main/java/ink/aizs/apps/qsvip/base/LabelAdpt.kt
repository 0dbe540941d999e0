package ink.aizs.apps.qsvip.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R

/**
 * One line of text a row, for the choice sheets.
 */
class LabelAdpt : BaseQuickAdapter<String, BaseViewHolder>(R.layout.label_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.label, item)
    }
}
