/*
 * Tests the capital screen, whose view pager holds a bill-flow page and a withdrawal page, and the
 * standalone bill screen that reuses the bill-flow fragment. Each test signs in first, reaches the
 * fragment through the support fragment manager and reads its recycler rows once the server's four
 * bills have loaded. The tests check that the intro line follows the selected page, the withdrawal
 * list is empty, and the toolbar item opens the bill screen. A refresh after the server's bills
 * are cleared must show the empty state.
 */
package ink.aizs.apps.qsvip.ui.my

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest

import kotlinx.android.synthetic.main.capital_act.*
import kotlinx.android.synthetic.main.member_detail_item.view.*
import kotlinx.android.synthetic.main.swipe_recycler_view.view.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CapitalActTest : ServerTest() {
    /**
     * Reads the three text cells of the attached row at index i; callers drop the first cell
     * because only the title and amount are compared.
     */
    private fun RecyclerView.rowTexts(i: Int) = getChildAt(i).let {
        listOf(it.member_item_1.text.toString(), it.member_item_2.text.toString(), it.member_item_3.text.toString())
    }

    @Test
    fun tabsListBillsAndMenuOpensBill() {
        signIn()
        val act = Robolectric.buildActivity(CapitalAct::class.java).setup().get()
        assertEquals(listOf("流水记录", "提现记录"), (0..1).map { act.tab_layout.getTabAt(it)!!.text.toString() })
        val bills = act.supportFragmentManager.fragments.filterIsInstance<WaterBillFra>().single().requireView()
        // Four items in the adapter are not enough: childCount must be positive too, because rows
        // are laid out only after the data arrives.
        waitUntil { bills.recycler_view.adapter!!.itemCount == 4 && bills.recycler_view.childCount > 0 }
        assertEquals(listOf("订单收入 QS240115007", "96.0元"), bills.recycler_view.rowTexts(0).drop(1))

        val menu = shadowOf(act).optionsMenu
        // The menu item reuses the id delete but carries the bill title; clicking it must open
        // WaterBillAct.
        assertEquals("账单", menu.findItem(R.id.delete).title.toString())
        shadowOf(act).clickMenuItem(R.id.delete)
        assertEquals(WaterBillAct::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun introTextFollowsThePageAndWithdrawalsAreEmpty() {
        signIn()
        val act = Robolectric.buildActivity(CapitalAct::class.java).setup().get()
        assertEquals("以下为近期流水记录", act.tb_intro.text.toString())
        act.view_pager.currentItem = 1
        assertEquals("以下为近期提现记录", act.tb_intro.text.toString())
        val withdraw = act.supportFragmentManager.fragments.filterIsInstance<WithDrawBillFra>().single().requireView()
        assertEquals(View.VISIBLE, withdraw.findViewById<View>(R.id.no_data).visibility)
        act.view_pager.currentItem = 0
        assertEquals("以下为近期流水记录", act.tb_intro.text.toString())
    }

    @Test
    fun billScreenRefreshesToTheEmptyState() {
        signIn()
        val act = Robolectric.buildActivity(WaterBillAct::class.java).setup().get()
        val fra = act.supportFragmentManager.fragments.filterIsInstance<WaterBillFra>().single()
        val view = fra.requireView()
        waitUntil { view.recycler_view.adapter!!.itemCount == 4 }
        // Emptying the server's bills and calling onRefresh directly reproduces a pull-to-refresh
        // that returns no rows: the list hides, the empty view shows and the spinner stops.
        server.bills.clear()
        fra.onRefresh()
        waitUntil { view.no_data.visibility == View.VISIBLE }
        assertEquals(View.GONE, view.recycler_view.visibility)
        assertEquals(false, view.swipe_refresh.isRefreshing)
    }
}
