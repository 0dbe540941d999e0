/*
 * Robolectric test of the welcome guide: opening it sets is_welcome in preferences, and its banner
 * pager holds three pages. Each page shows only its own overlay, and the enter button shows only
 * on the last page. Tapping enter opens login and finishes the guide.
 */
package ink.aizs.apps.qsvip.ui.other

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SPStaticUtils

import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.my.LoginAct

import kotlinx.android.synthetic.main.welcome_act.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WelcomeActTest : ServerTest() {

    @Test
    fun pagesShowTheirOverlaysAndEnterOpensLogin() {
        val act = Robolectric.buildActivity(WelcomeAct::class.java).setup().get()
        assertTrue(SPStaticUtils.getBoolean("is_welcome"))
        val pager = act.welcome_banner.getChildAt(0) as ViewPager
        assertEquals(3, pager.adapter!!.count)
        val overlays = listOf(act.welcome_01, act.welcome_02, act.welcome_03)
        // Pages are visited out of order, and page 2 twice, so each overlay is checked both shown
        // and hidden, and the enter button both ways.
        for (page in listOf(1, 2, 0, 2)) {
            pager.currentItem = page
            assertEquals(overlays.map { it === overlays[page] }, overlays.map { it.visibility == View.VISIBLE })
            assertEquals(page == 2, act.btn_guide_enter.isShown)
        }
        act.btn_guide_enter.performClick()
        assertEquals(LoginAct::class.java.name, nextStarted().component?.className)
        assertTrue(act.isFinishing)
    }
}
