/*
 * Robolectric tests of the purchase-order tab inside the main hub, run against ServerTest's fake
 * server. Each test signs in, builds MainActivity, takes the one PurchaseFra among its fragments
 * and waits for the first page before acting. The first test fails a refresh on the server side,
 * then checks that the listed rows stay in place and that a row opens PurchaseDetailAct with its
 * own id. The second test grows the server's list so load-more has a second page, fails that page
 * once and expects it on the next scroll. It then destroys the hub while a refresh is still
 * unanswered.
 */
package ink.aizs.apps.qsvip.ui.my.purchase

import android.os.Looper
import android.widget.TextView

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.MainActivity

import java.time.Duration

import kotlinx.android.synthetic.main.swipe_recycler_view.view.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PurchaseFraTest : ServerTest() {
    @Test
    fun rowOpensPurchaseDetail() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fra = main.supportFragmentManager.fragments.filterIsInstance<PurchaseFra>().single()
        // Three rows is the whole seeded purchase list, one page's worth.
        waitUntil { fra.adapter.itemCount == 3 }
        // a refresh that the server fails keeps the rows, and each still opens its own order
        server.broken += "ysb/bus/order/allOrder"
        fra.onRefresh()
        awaitReplies()
        // Row 1 is the second row; its order number and the id in the intent it starts show the
        // rows kept their places through the failed refresh.
        val row = fra.requireView().recycler_view.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("订单号：CG240112002", row.findViewById<TextView>(R.id.order_no).text.toString())
        row.performClick()
        val intent = nextStarted()
        assertEquals("702", intent.getStringExtra("id"))

        val act = Robolectric.buildActivity(PurchaseDetailAct::class.java, intent).setup().get()
        val title = act.findViewById<TextView>(R.id.order_source)
        waitUntil { title.text.toString() == "手工皂原料" }
        assertEquals("已付款", act.findViewById<TextView>(R.id.order_status).text.toString())
        assertEquals("¥ 450.0", act.findViewById<TextView>(R.id.order_price).text.toString())
    }

    @Test
    fun failedLoadMoreAsksForItsPageAgainAndLeavingEarlyIsSafe() {
        val first = server.purchases.toList()
        // Four copies, with ids shifted by 1000·n so they stay distinct, turn 3 purchases into 15:
        // page 1 holds 10 and page 2 the other 5.
        for (n in 1..4) server.purchases += first.map { p -> p.deepCopy().apply { addProperty("id", p["id"].asInt + 1000 * n) } }
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fra = main.get().supportFragmentManager.fragments.filterIsInstance<PurchaseFra>().single()
        val list = fra.requireView().recycler_view
        fun scrollToEnd() {
            // Going to row 0 before the last row makes each call a fresh arrival at the end of the
            // list, where load-more asks for the next page.
            for (position in listOf(0, fra.adapter.itemCount - 1)) {
                list.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            }
        }
        waitUntil { fra.adapter.itemCount == 10 }
        // page 2 fails, then comes at the next end of the list
        server.broken += "ysb/bus/order/allOrder"
        scrollToEnd()
        awaitReplies()
        // Page 2 can only come after the failure is cleared; if load-more had moved on past the
        // failed page, the count would never reach 15.
        server.broken.clear()
        scrollToEnd()
        waitUntil { fra.adapter.itemCount == 15 }

        // the user leaves before a refresh is answered
        fra.onRefresh()
        // The refresh is still outstanding when the activity is torn down, so awaitReplies
        // delivers its reply to a fragment without a view; the test passes only if nothing throws.
        main.pause().stop().destroy()
        awaitReplies()
    }
}
