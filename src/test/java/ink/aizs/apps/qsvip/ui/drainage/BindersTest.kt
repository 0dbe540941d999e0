/*
 * Binds sample data through ModelAdpt, MarketSkuAdpt, ModelTypeAdpt and GlideImageLoader without
 * any activity. It checks the texts and colours, and that images load from VendorServer's poster
 * URL. Each row is measured and laid out at 540 px wide before binding, so Glide has a view size
 * to load into. The test then runs the main looper until the drawable arrives.
 */
package ink.aizs.apps.qsvip.ui.drainage

import android.graphics.Color
import android.os.Looper
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.data.bean.drainage.ModelBean
import ink.aizs.apps.qsvip.utils.GlideImageLoader
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.drainage_market_model_item.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The binders that no screen uses bind a row with their layouts. */
class BindersTest : ServerTest() {
    @Test
    fun bindRows() {
        val context = RuntimeEnvironment.getApplication()
        val photo = "${server.baseUrl}files/poster.png"
        for (adapter in listOf(ModelAdpt(), MarketSkuAdpt())) {
            // Going by the expected texts below, the fourth argument fills market_model_text, the
            // first model_title and the second drainage_count, and 128 appears as 128商家在用.
            adapter.setNewData(mutableListOf(ModelBean.RowsBean("三人拼团", "好友成团", photo, "优惠拼团", 128)))
            val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
            val row = holder.itemView
            // An unspecified height lets the row take its own height, which layout then uses for
            // the 540 px wide bounds.
            row.measure(MeasureSpec.makeMeasureSpec(540, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            row.layout(0, 0, 540, row.measuredHeight)
            adapter.onBindViewHolder(holder, 0)
            assertEquals(listOf("优惠拼团", "三人拼团", "好友成团", "128商家在用"),
                listOf(row.market_model_text, row.model_title, row.drainage_count, row.model_use_count).map { it.text })
            // The thumbnail arrives from the server asynchronously, so this waits for it up to
            // ServerTest's ten-second limit.
            waitUntil { row.market_model_thumb.drawable != null }
        }

        val tags = TagFlowLayout(context, null)
        // index 1 marks 拼团 as selected; the expected colours show the selected tag in #FF6A00 and
        // the others in #666666.
        tags.adapter = ModelTypeAdpt(mutableListOf("全部", "拼团"), context).apply { index = 1 }
        assertEquals(listOf("全部" to Color.parseColor("#666666"), "拼团" to Color.parseColor("#FF6A00")),
            (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).let { t -> t.text to t.currentTextColor } })

        // A fixed 240 by 360 size gives Glide a target size without any layout pass.
        val image = ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(240, 360) }
        GlideImageLoader().displayImage(context, photo, image)
        waitUntil { image.drawable != null }
        // The same picture again comes from Glide's memory cache at once, and stays shown.
        val again = ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(240, 360) }
        GlideImageLoader().displayImage(context, photo, again)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(again.drawable)
    }
}
