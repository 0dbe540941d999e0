/*
 * Tests RecGiftDetailAct, the page for one referral campaign reached by id. start() returns the
 * controller rather than the activity, so the status test can pause and resume it and let the
 * screen read the server record again. The tests cover labels built from record 401 after day
 * counts are added to it, and sharing the poster to moments. They also cover the buttons while the
 * load fails, the status toggle in both directions, and a poster that is not an image.
 */
package ink.aizs.apps.qsvip.ui.drainage.rec

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.drainage.grantStorage
import ink.aizs.apps.qsvip.ui.drainage.posterDialog
import ink.aizs.apps.qsvip.ui.drainage.shared
import kotlinx.android.synthetic.main.drainage_market_rec_detail.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

class RecGiftDetailActTest : ServerTest() {
    private fun start(id: String): ActivityController<RecGiftDetailAct> {
        signIn()
        return Robolectric.buildActivity(RecGiftDetailAct::class.java, Intent().putExtra("id", id)).setup()
    }

    @Test
    fun showsCampaignAndSharesPoster() {
        grantStorage()
        // The day counts are added to the server record before start, so the labels must show them
        // as 60天 and 14天.
        server.recGifts.first { it["id"].asInt == 401 }.apply { addProperty("daysIndate", 60); addProperty("recDaysIndate", 14) }
        val act = start("401").get()
        waitUntil { act.rec_title.text == "老带新送券" }
        assertEquals(listOf("56", "12", TimeUtils.millis2String(1704160800000, "yyyy-MM-dd"), "2024-12-31", "停用营销"),
            listOf(act.view_count, act.get_count, act.rec_start_time, act.rec_end_time, act.stop_market).map { it.text })
        // Each label joins a value with its unit: the 20.0 discount is shown with its type, and
        // the 100.0 threshold as 满100.0元可使用. The second reward is cash, so its threshold row
        // rl_mk_2 is hidden.
        assertEquals(listOf("20.0(满减券)", "满100.0元可使用", "60天", "100份", "10.0(现金券)", "14天"),
            listOf(act.rec_gift_type, act.order_amount, act.val_time, act.gift_count_1, act.rec_gift_type_2, act.val_time_2).map { it.text })
        assertEquals(View.GONE, act.rl_mk_2.visibility)

        act.button_mid.performClick()
        waitUntil { posterDialog() != null }
        posterDialog()!!.findViewById<View>(R.id.wx_moments).performClick()
        assertEquals("${server.baseUrl}files/poster.png" to "分享到微信朋友圈", nextStarted().shared())
        // Sharing dismisses the dialog, so no poster dialog is showing afterwards.
        assertNull(posterDialog())
    }

    @Test
    fun stopMarketDoesNothingBeforeALoad() {
        server.broken += "ysb/m/rec/gift/get/402"
        val act = start("402").get()
        act.stop_market.performClick()
        act.edit_market.performClick()
        // edit_market still opens RecGiftAct without a loaded record.
        assertEquals(RecGiftAct::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun stopMarketEnablesOrDisablesByStatus() {
        val screen = start("402")
        val act = screen.get()
        val gift = server.recGifts.first { it["id"].asInt == 402 }
        // Each triple is the status set on the server, the label expected after reloading, and the
        // status a click must write. Statuses 9 and 1 both offer enabling and go to 2, while 2
        // offers stopping and goes to 9.
        for ((from, label, to) in listOf(Triple(9, "启用营销", 2), Triple(2, "停用营销", 9), Triple(1, "启用营销", 2))) {
            gift.addProperty("status", from)
            screen.pause().resume()
            waitUntil { act.stop_market.text == label }
            act.stop_market.performClick()
            waitUntil { gift["status"].asInt == to }
        }
    }

    @Test
    fun posterThatIsNoImageIsReportedNotSaved() {
        grantStorage()
        server.files["poster.png"] = "not an image".toByteArray()
        val act = start("401").get()
        act.button_mid.performClick()
        waitUntil { posterDialog() != null }
        posterDialog()!!.findViewById<View>(R.id.poster_download).performClick()
        waitUntil { toast() == "图片保存失败" }
    }
}
