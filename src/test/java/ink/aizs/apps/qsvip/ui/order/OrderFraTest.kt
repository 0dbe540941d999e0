/*
 * Robolectric tests of the order tab in the main hub: paging, the filter drawer, overlapping or
 * failed requests, and how list rows label and colour themselves. start signs in, builds
 * MainActivity and waits for the first page. The helpers then drive the UI the way Robolectric
 * needs it: they idle the paused main looper 200 ms at a time, run the drawer's slide by hand and
 * confirm date dialogs. The filter test's expected order numbers are the ones the fake server's
 * data gives for each set of parameters. The last test binds OrderAdpt directly, with no server
 * involved.
 */
package ink.aizs.apps.qsvip.ui.order

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.data.bean.order.OrderBean
import ink.aizs.apps.qsvip.ui.MainActivity

import java.time.Duration

import kotlinx.android.synthetic.main.order_fra.view.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class OrderFraTest : ServerTest() {
    /** The order tab of a freshly started hub, once its first page has arrived. */
    private fun start(): OrderFra {
        signIn()
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fra = act.supportFragmentManager.fragments.filterIsInstance<OrderFra>().single()
        waitUntil { fra.adapter.itemCount > 0 }
        return fra
    }

    /**
     * Advances the main looper's clock by 200 ms, running whatever was posted for that span.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Clicks [view] of the filter drawer; the drawer slides from computeScroll, which only drawing calls, so
     * the slide runs here.
     */
    private fun OrderFra.drawerClick(view: View) {
        view.performClick()
        // Ten rounds of 200 ms give the slide two seconds of clock, each round followed by one
        // computeScroll step.
        repeat(10) {
            frames()
            requireView().drawer_content.computeScroll()
        }
    }

    /**
     * The orderNo of each adapter row, in list order, to compare with the rows the server should
     * return for a filter.
     */
    private fun OrderFra.shown() = adapter.data.map { it.orderNo }

    /** Scrolls the list to its last row, where load-more asks for the next page. */
    private fun OrderFra.scrollToEnd() {
        requireView().recycler_view.scrollToPosition(adapter.itemCount - 1)
        frames()
    }

    private fun pickDate(day: Int) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so month 0 shows as 1 in the field, as the 2024/1/15
        // check below shows.
        dialog.updateDate(2024, 0, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        frames()
    }

    @Test
    fun filterSendsItsParamsAndListPagesByOffset() {
        val fra = start()
        val v = fra.requireView()
        // 12 seeded orders: page 1 lists 10 and page 2 adds the last 2.
        assertEquals(10, fra.adapter.itemCount)
        fra.scrollToEnd()
        waitUntil { fra.adapter.itemCount == 12 }
        // A row of the second page opens its own order.
        fra.scrollToEnd()
        v.recycler_view.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        val detail = nextStarted()
        assertEquals(OrderDetailAct::class.java.name, detail.component?.className)
        assertEquals("1011", detail.getStringExtra("id"))
        assertEquals("EXPERIENCE", detail.getStringExtra("recordType"))

        // 待发货 (searchType 6) and 门店订单 (orderType 2).
        fra.drawerClick(v.order_filter)
        // Entries are picked by position within the status and source lists; the comment above
        // names the entries and the parameters they set.
        v.rv_status.getChildAt(2).performClick()
        v.rv_source.getChildAt(1).performClick()
        fra.drawerClick(v.confirm)
        waitUntil { fra.shown() == listOf("QS240120001") }

        // Reset, then dates (timeF, timeT) and prices (minPrice, maxPrice).
        fra.drawerClick(v.order_filter)
        // reset drops the status and source choice made before, so only dates and prices filter
        // this time.
        v.reset.performClick()
        v.start_time.performClick()
        pickDate(15)
        v.end_time.performClick()
        pickDate(17)
        assertEquals("2024/1/15", v.start_time.text.toString())
        v.min_price.setText("40")
        v.max_price.setText("100")
        fra.drawerClick(v.confirm)
        waitUntil { fra.shown() == listOf("QS240117004") }

        // Nothing found: no_data instead of the list.
        fra.drawerClick(v.order_filter)
        v.min_price.setText("1000")
        // An empty max_price leaves only the lower bound, and no seeded order costs 1000 or more.
        v.max_price.setText("")
        fra.drawerClick(v.confirm)
        waitUntil { v.no_data.visibility == View.VISIBLE }
        assertEquals(View.GONE, v.recycler_view.visibility)
    }

    @Test
    fun overlappingRefreshesAndFailedLoadMoreKeepRowsAndPages() {
        val fra = start()
        // Two pulls before either reply: page 1 is listed once.
        fra.onRefresh()
        fra.onRefresh()
        awaitReplies()
        // A load-more that can't reach the server asks for page 2 again at the next end of the list.
        System.setProperty("qsvip.base_url", "http://127.0.0.1:1/")
        fra.scrollToEnd()
        awaitReplies()
        // page stays at 1 after the failure, so the next load-more asks for page 2 again, not page
        // 3.
        assertEquals(1, fra.page)
        System.setProperty("qsvip.base_url", server.baseUrl)
        // Back to the top first, so that the next scroll is a new arrival at the end of the list.
        fra.requireView().recycler_view.scrollToPosition(0)
        frames()
        fra.scrollToEnd()
        // 12 is page 1 once (10) plus page 2 (2); a doubled or skipped page would give another
        // count.
        waitUntil { fra.adapter.itemCount == 12 }
        fra.scrollToEnd()
        fra.requireView().recycler_view.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        assertEquals("1011", nextStarted().getStringExtra("id"))
    }

    @Test
    fun replyAfterTheViewIsGoneIsDropped() {
        signIn()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fra = screen.get().supportFragmentManager.fragments.filterIsInstance<OrderFra>().single()
        waitUntil { fra.adapter.itemCount > 0 }
        // Earlier replies are drained, so the refresh below is the only request in flight when the
        // hub is destroyed.
        awaitReplies()
        fra.onRefresh()
        screen.pause().stop().destroy()
        awaitReplies()
        // The view is gone when the refresh reply lands; the test passes only if that late reply
        // throws nothing.
        assertNull(fra.view)
    }

    @Test
    fun totalPageAndLoadMoreEnd() {
        // A full single page (total 10) ends load-more: scrolling asks for no page 2.
        val first = server.orders.take(10)
        server.orders.retainAll(first)
        var fra = start()
        fra.scrollToEnd()
        assertEquals(1, fra.totalPage)
        assertEquals(1, fra.page)

        // 20 orders: page 1 lets load-more go on, a full last page 2 ends it.
        server.orders += first.map { o -> o.deepCopy().apply { addProperty("id", o["id"].asInt + 1000) } }
        fra = start()
        fra.scrollToEnd()
        waitUntil { fra.adapter.itemCount == 20 }
        assertEquals(2, fra.totalPage)
        fra.scrollToEnd()
        // After page 2, page stays at 2 and the count at 20: the full last page ends load-more
        // without a third request.
        assertEquals(2, fra.page)
        assertEquals(20, fra.adapter.itemCount)
    }

    @Test
    fun filterHighlightsTheChosenEntry() {
        val fra = start()
        val v = fra.requireView()
        // A child counts as highlighted when its text colour is #FD6664; entry 0 is the one
        // highlighted by default in both lists.
        fun highlighted(list: androidx.recyclerview.widget.RecyclerView) = (0 until list.childCount)
            .filter { (list.getChildAt(it) as TextView).currentTextColor == Color.parseColor("#FD6664") }
        fra.drawerClick(v.order_filter)
        assertEquals(listOf(0), highlighted(v.rv_status))
        v.rv_status.getChildAt(3).performClick()
        v.rv_source.getChildAt(2).performClick()
        // Lets the lists rebind after the clicks before their colours are read.
        frames()
        assertEquals(listOf(3), highlighted(v.rv_status))
        assertEquals(listOf(2), highlighted(v.rv_source))
        v.reset.performClick()
        frames()
        assertEquals(listOf(0), highlighted(v.rv_status))
        assertEquals(listOf(0), highlighted(v.rv_source))
    }

    @Test
    fun rowsLabelTheirSourceAndColourTheirStatus() {
        // The adapter is used on its own: it holds a single row, which is created and bound at
        // position 0 under a bare FrameLayout.
        val adpt = OrderAdpt()
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        fun row(status: Int, type: String, typeDesc: String?): View {
            // A null typeDesc is passed as an empty string, the case where the source label comes
            // from type alone.
            adpt.setNewData(listOf(OrderBean.RowsBean(1, "QS1", 0, status, "desc", type, typeDesc ?: "", 1.0, "李梅")))
            return adpt.onCreateViewHolder(parent, 0).also { adpt.onBindViewHolder(it, 0) }.itemView
        }
        fun source(type: String, typeDesc: String? = null) =
            row(1, type, typeDesc).findViewById<TextView>(R.id.order_source).text.toString()
        assertEquals("砍价订单", source("BARGAIN"))
        assertEquals("秒杀订单", source("SECKILL"))
        assertEquals("拼团订单", source("SPELL_GROUP"))
        assertEquals("小程序订单", source("MINIAPP"))
        assertEquals("套餐订单", source("ALLIANCE"))
        assertEquals("体验订单", source("EXPERIENCE"))
        // An unknown type gets the same label as ALLIANCE.
        assertEquals("套餐订单", source("OTHER"))
        // A non-empty typeDesc is shown in place of the type's own label.
        assertEquals("门店订单", source("MINIAPP", "门店订单"))
        val colours = mapOf(1 to "#E60012", 10 to "#009944", 23 to "#009944", 35 to "#009944", 30 to "#FD6664",
            50 to "#FD6664", 40 to "#00A0E9", 66 to "#00A0E9", 77 to "#00A0E9", 79 to "#00A0E9", 99 to "#00A0E9")
        // The status message names the failing entry; these are the same colours the detail
        // screen's state tables expect.
        for ((status, colour) in colours) {
            assertEquals("status $status", Color.parseColor(colour),
                row(status, "MINIAPP", null).findViewById<TextView>(R.id.order_status).currentTextColor)
        }
    }
}
