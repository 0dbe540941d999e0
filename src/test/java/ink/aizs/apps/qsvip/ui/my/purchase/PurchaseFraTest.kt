package ink.aizs.apps.qsvip.ui.my.purchase

import android.widget.TextView

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.MainActivity

import kotlinx.android.synthetic.main.swipe_recycler_view.view.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class PurchaseFraTest : ServerTest() {
    @Test
    fun rowOpensPurchaseDetail() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fra = main.supportFragmentManager.fragments.filterIsInstance<PurchaseFra>().single()
        waitUntil { fra.adapter.itemCount == 3 }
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
}
