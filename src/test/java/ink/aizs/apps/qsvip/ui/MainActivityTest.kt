/*
 * Checks MainActivity for a signed-in account. The tab layout must hold 订单 and 采购, and each hosted
 * fragment must receive rows from the server. The toolbar menu must have exactly one item per
 * listed screen, in the same order.
 */
package ink.aizs.apps.qsvip.ui

import androidx.appcompat.widget.Toolbar

import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.drainage.member_fission.MFAct
import ink.aizs.apps.qsvip.ui.drainage.rec.RecGiftAct
import ink.aizs.apps.qsvip.ui.my.CapitalAct
import ink.aizs.apps.qsvip.ui.my.CheckOutAct
import ink.aizs.apps.qsvip.ui.my.InviteTeamMemberAct
import ink.aizs.apps.qsvip.ui.my.ServiceAgreementAct
import ink.aizs.apps.qsvip.ui.my.SettingsAct
import ink.aizs.apps.qsvip.ui.my.UserInfoAct
import ink.aizs.apps.qsvip.ui.my.purchase.PurchaseFra
import ink.aizs.apps.qsvip.ui.order.OrderFra

import kotlinx.android.synthetic.main.main_act.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : ServerTest() {
    @Test
    fun tabsHoldOrdersAndPurchasesAndMenuOpensTheScreens() {
        signIn()
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("订单", "采购"), (0 until act.tab_layout.tabCount).map { act.tab_layout.getTabAt(it)!!.text.toString() })
        val orders = act.supportFragmentManager.fragments.filterIsInstance<OrderFra>().single()
        val purchases = act.supportFragmentManager.fragments.filterIsInstance<PurchaseFra>().single()
        // Both lists load asynchronously, so the test waits until each adapter has at least one
        // row.
        waitUntil { orders.adapter.itemCount > 0 && purchases.adapter.itemCount > 0 }

        // The toolbar is found by the AppCompat action bar id.
        val menu = act.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu
        val screens = listOf(UserInfoAct::class.java, SettingsAct::class.java, CapitalAct::class.java,
            CheckOutAct::class.java, InviteTeamMemberAct::class.java, ServiceAgreementAct::class.java,
            MFAct::class.java, RecGiftAct::class.java)
        // The size check makes an extra or missing menu item fail before the loop runs.
        assertEquals(screens.size, menu.size())
        for (i in screens.indices) {
            // Item i must open screens[i], so the menu order and the list order must match.
            // nextStartedActivity consumes each start, so none is left over for the next check.
            menu.performIdentifierAction(menu.getItem(i).itemId, 0)
            assertEquals(screens[i].name, shadowOf(act).nextStartedActivity.component?.className)
        }
    }
}
