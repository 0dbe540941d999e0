/*
 * Fills the same row type into the same item layout as MarketSkuAdpt and differs only in how the
 * image is treated. The photo is centre-cropped, and then only its top two corners are rounded, so
 * the bottom edge stays square. Each text view receives the same field as in MarketSkuAdpt.
 */
package ink.aizs.apps.qsvip.ui.drainage

import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.drainage.ModelBean
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 营销模板适配器
 */
class ModelAdpt : BaseQuickAdapter<ModelBean.RowsBean, BaseViewHolder>(R.layout.drainage_market_model_item) {
    override fun convert(helper: BaseViewHolder, item: ModelBean.RowsBean) {
        // The radius is 6dp in pixels with a margin of 0, so at density 2 it is 12 px; each
        // transformation rounds one corner only.
        val topLeftCorner = RoundedCornersTransformation(ConvertUtils.dp2px(6F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
        val topRightCorner = RoundedCornersTransformation(ConvertUtils.dp2px(6F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
        // The order matters: cropping first fills the view's bounds, and the corners are then cut
        // from the cropped result rather than from the uncropped source.
        val multiTransformation = MultiTransformation(CenterCrop(),topLeftCorner,topRightCorner)
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(multiTransformation)
        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.market_model_thumb))
        helper.setText(R.id.market_model_text, item.moduleDesc)
        helper.setText(R.id.model_title, item.title)
        helper.setText(R.id.drainage_count, item.tip)
        helper.setText(R.id.model_use_count, "${item.count}商家在用")
    }
}
