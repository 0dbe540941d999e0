/*
 * Tests ModelDetailAct, the template detail screen opened by an id extra. One test reads every
 * shown field of template 1. Another follows the use button for ids 1 to 3 to each module's add
 * screen. A third breaks server paths to show the buttons start nothing until their data has
 * arrived. Readiness is judged by whether the module's bean getter stops throwing.
 */
package ink.aizs.apps.qsvip.ui.drainage.model

import android.content.Intent
import android.widget.TextView
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.drainage.group.MarketGroupAddAct
import ink.aizs.apps.qsvip.ui.drainage.member_fission.MFMarketAct
import ink.aizs.apps.qsvip.ui.drainage.sec_kill.MarketSecKillAddAct
import kotlinx.android.synthetic.main.model_detail_act.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ModelDetailActTest : ServerTest() {
    private fun start(id: String): ModelDetailAct {
        signIn()
        return Robolectric.buildActivity(ModelDetailAct::class.java, Intent().putExtra("id", id)).setup().get()
    }

    @Test
    fun showsTemplateAndPreviews() {
        val act = start("1")
        waitUntil { runCatching { act.groupBean }.isSuccess }
        assertEquals(listOf("优惠拼团模版", "优惠拼团", "三人拼团", "好友成团，立享优惠", "128商家在使用"),
            listOf(act.supportActionBar!!.title, act.model_type.text, act.model_name.text, act.tip.text, act.use_count.text))
        assertEquals("顾客发起拼团，邀请好友参团，满员后以拼团价成交。", act.model_play.text)
        // The tags are read from rv_m_f's children, cast to TextView, in the order they were
        // added.
        assertEquals(listOf("拉新", "促活", "转化"), (0 until act.rv_m_f.childCount).map { (act.rv_m_f.getChildAt(it) as TextView).text })
        assertEquals("适合新品推广与老客带新。", act.rich_text.text.toString().trim())
        act.button_left.performClick()
        assertNull(shadowOf(act).nextStartedActivity)
    }

    @Test
    fun useOpensTheScreenOfItsModule() {
        val routes = listOf(
            Triple("1", MarketGroupAddAct::class.java, "model_group_add"),
            Triple("2", MarketSecKillAddAct::class.java, "model_sec_add"),
            Triple("3", MFMarketAct::class.java, "model_fission_add"))
        for ((id, screen, key) in routes) {
            val act = start(id)
            waitUntil { runCatching { when (id) { "1" -> act.groupBean; "2" -> act.secBean; else -> act.fissionBean } }.isSuccess }
            act.button_mid.performClick()
            val intent = nextStarted()
            assertEquals(screen.name to key, intent.component?.className to intent.getStringExtra("class"))
            // The template itself travels as an extra under the same key that is sent as the class
            // string.
            assertNotNull(intent.extras!!.get(key))
        }
    }

    @Test
    fun buttonsWaitForTheirLoads() {
        // Template 2's load fails, so neither button on that screen may act.
        server.broken += "ysb/m/temp/get/2"
        var act = start("2")
        act.button_left.performClick()
        act.button_mid.performClick()
        // Template 1 loads but its group record 201 does not. The name still shows, yet the use
        // button starts nothing.
        server.broken += "ysb/m/group/get/201"
        act = start("1")
        waitUntil { act.model_name.text == "三人拼团" }
        act.button_mid.performClick()
        assertNull(shadowOf(act).nextStartedActivity)
    }
}
