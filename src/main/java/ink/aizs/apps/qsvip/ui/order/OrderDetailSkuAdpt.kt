/*
 * Binds each SKU row of an order detail to the order_detail_sku_item layout. The main photo loads
 * through Glide into a rounded image view, and quantity, name, spec and price fill the text views.
 */
package ink.aizs.apps.qsvip.ui.order

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.order.OrderSkuDetailBean
import ink.aizs.apps.qsvip.widget.GlideRoundTransform

class OrderDetailSkuAdpt : BaseQuickAdapter<OrderSkuDetailBean.RowsBean.DetailsBean, BaseViewHolder>(R.layout.order_detail_sku_item) {

    override fun convert(helper: BaseViewHolder, item: OrderSkuDetailBean.RowsBean.DetailsBean) {
        // The window background colour shows while loading, after a failed load and for a null
        // URL, and disk caching keeps both source and transformed images.
        val options = RequestOptions().placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.sku_img))
        // A quantity of 3 shows as x3, and a price of 9.9 shows as ¥9.9.
        helper.setText(R.id.sku_qty, "x" + item.qty)
        helper.setText(R.id.sku_name, item.skuName)
        helper.setText(R.id.sku_spec, item.skuTypeDesc)
        helper.setText(R.id.sku_price, "¥" + item.price)
    }
}
