/*
 * Fills each marketing template row into the drainage_market_model_item layout. Glide loads
 * mainPhoto with a rounded transform, using the window background colour as placeholder, error
 * image and null fallback. Four text views then receive the description, title, tip and use count.
 */
package ink.aizs.apps.qsvip.ui.drainage

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.drainage.ModelBean
import ink.aizs.apps.qsvip.widget.GlideRoundTransform

/**
 * 营销中心商品模板适配器
 */
class MarketSkuAdpt : BaseQuickAdapter<ModelBean.RowsBean, BaseViewHolder>(R.layout.drainage_market_model_item) {
    override fun convert(helper: BaseViewHolder, item: ModelBean.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.market_model_thumb))
        helper.setText(R.id.market_model_text, item.moduleDesc)
        helper.setText(R.id.model_title, item.title)
        helper.setText(R.id.drainage_count, item.tip)
        // The count is placed directly before the suffix with no space, so a count of 12 shows as
        // "12" followed by the suffix.
        helper.setText(R.id.model_use_count, "${item.count}商家在用")
    }
}
