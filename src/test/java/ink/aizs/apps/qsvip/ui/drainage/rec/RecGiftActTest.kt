/*
 * Tests RecGiftAct, the form that creates or edits a referral gift campaign. pickDate() sets a
 * date through the picker dialog and idles the main looper so the picker's callback lands.
 * fields() reads keys from the last record the server stored, giving null for a key that is
 * absent. The tests cover a full create that opens the detail screen, and an edit reached from
 * RecGiftDetailAct. They also check the order of create-time validation with the fields each
 * reward type sends, and a save that is held back while an edit's load fails.
 */
package ink.aizs.apps.qsvip.ui.drainage.rec

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import ink.aizs.apps.qsvip.ServerTest
import kotlinx.android.synthetic.main.dmr_act.*
import kotlinx.android.synthetic.main.drainage_market_rec_detail.edit_market
import kotlinx.android.synthetic.main.drainage_market_rec_detail.rec_title
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RecGiftActTest : ServerTest() {
    private fun start(intent: Intent = Intent()): RecGiftAct {
        signIn()
        return Robolectric.buildActivity(RecGiftAct::class.java, intent).setup().get()
    }

    private fun pickDate(label: View, year: Int, month: Int, day: Int) {
        label.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so (2025, 2, 1) picks 2025-03-01 and (2025, 3,
        // 30) picks 2025-04-30.
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fields(vararg keys: String) = server.recGifts.last().let { g -> keys.map { g[it]?.asString } }

    @Test
    fun createsCampaignAndOpensIt() {
        val act = start()
        act.active_title.setText("春季推荐有礼")
        pickDate(act.r_start_time, 2025, 2, 1)
        pickDate(act.r_end_time, 2025, 3, 30)
        act.r_value_1.setText("20")
        act.r_2.setText("100")
        act.r_3.setText("30")
        act.r_5.setText("50")
        // Picking rb_xj_3 for the second reward hides its threshold row rl_mk_2, which is why
        // recOrderAmount comes back null below.
        act.rb_xj_3.performClick()
        assertEquals(View.GONE, act.rl_mk_2.visibility)
        act.rb_value_2.setText("10")
        act.br_3.setText("15")
        act.button_mid.performClick()
        val detail = nextStarted()
        assertEquals(RecGiftDetailAct::class.java.name, detail.component?.className)
        assertTrue(act.isFinishing)
        // The detail screen is handed the id the server assigned to the new record.
        assertEquals(server.recGifts.last()["id"].asString, detail.getStringExtra("id"))
        // beginTime is stored as epoch millis of the picked start day, parsed by TimeUtils in the
        // default zone, while endTime comes back as a date string.
        assertEquals(TimeUtils.string2Millis("2025-03-01", "yyyy-MM-dd"), server.recGifts.last()["beginTime"].asLong)
        // The first reward is activity 1 with discount 20.0 and orderAmount 100.0, and the number
        // fields come back as doubles. recActivity 2 is the rb_xj_3 choice, with recDiscount 10.0
        // and no threshold.
        assertEquals(listOf("春季推荐有礼", "2", "2025-04-30", "1", "20.0", "100.0", "30", "50", "2", "10.0", null, "15"),
            fields("title", "status", "endTime", "activity", "discount", "orderAmount", "daysIndate", "qty",
                "recActivity", "recDiscount", "recOrderAmount", "recDaysIndate"))
    }

    @Test
    fun editOpensFromDetailShowsAndSavesTheForm() {
        signIn()
        val detail = Robolectric.buildActivity(RecGiftDetailAct::class.java, Intent().putExtra("id", "402")).setup().get()
        waitUntil { detail.rec_title.text == "推荐好友得礼品" }
        detail.edit_market.performClick()
        val act = start(nextStarted())
        waitUntil { act.active_title.text.toString() == "推荐好友得礼品" }
        // The start label is formatted from the record's millis in the local zone, so the test
        // formats the same number instead of writing a fixed date.
        assertEquals(TimeUtils.millis2String(1704420000000, "yyyy-MM-dd") to "2024-06-30", act.r_start_time.text.toString() to act.r_end_time.text.toString())
        assertTrue(act.rb_girf_1.isChecked && act.rb_mz_2.isChecked)
        assertEquals(listOf("定制香包", "15", "20", "8.5", "50.0", "15"),
            listOf(act.r_value_1, act.r_3, act.r_5, act.rb_value_2, act.br_2, act.br_3).map { it.text.toString() })

        act.r_value_1.setText("定制抱枕")
        act.r_5.setText("30")
        act.rb_xj_3.performClick()
        act.rb_value_2.setText("5")
        act.button_mid.performClick()
        waitUntil { act.isFinishing }
        assertEquals("修改成功", toast())
        val gift = server.recGifts.first { it["id"].asInt == 402 }
        // rb_xj_3 with 5 becomes recActivity 2 and recDiscount 5.0, and skuName takes the new gift
        // name typed into r_value_1.
        assertEquals(listOf("推荐好友得礼品", "9", "8", "4", "定制抱枕", "30", "2", "5.0"),
            listOf("title", "status", "viewCount", "activity", "skuName", "qty", "recActivity", "recDiscount").map { gift[it].asString })
    }

    @Test
    fun createChecksInOrderAndSendsTheFieldsOfEachType() {
        val act = start()
        fun save(toast: String) {
            act.button_mid.performClick()
            assertEquals(toast, toast())
        }
        // Each pair is the toast expected on the next save, then the field that gets filled.
        // r_value_1 repeats because "." fails the amount check. The dates are typed straight into
        // the labels.
        listOf("请输入活动标题" to act.active_title, "请选择开始时间" to act.r_start_time, "请选择结束时间" to act.r_end_time,
            "请输入优惠金额" to act.r_value_1, "请输入优惠金额" to act.r_value_1, "请输入使用门槛" to act.r_2, "请输入有效天数" to act.r_3,
            "推荐人发放的总礼品数量" to act.r_5, "请输入优惠金额" to act.rb_value_2, "请输入使用门槛" to act.br_2)
            .zip(listOf("推荐送礼", "2025-03-01", "2025-03-31", ".", "20", "100", "30", "50", "10", "50"))
            .forEach { (check, value) -> save(check.first); check.second.setText(value) }
        // Every earlier field is now filled, so the remaining gap is br_3's days.
        save("请输入有效天数")

        act.rb_girf_1.performClick()
        // Switching the first reward to rb_girf_1 hides its threshold row and clears the amount
        // typed before, so a gift name is now required.
        assertEquals(View.GONE to "", act.rl_mk_1.visibility to act.r_value_1.text.toString())
        save("请输入礼品名称")
        act.r_value_1.setText("定制香包")
        val sent = server.recGifts.size
        // rb_gift_4 for the second reward still needs br_3, and the unchanged record count shows
        // the save sent nothing.
        act.rb_gift_4.performClick()
        act.rb_value_2.setText("定制抱枕")
        save("请输入有效天数")
        assertEquals(sent, server.recGifts.size)
        act.rb_mz_2.performClick()
        act.rb_value_2.setText("8.5")
        // Switching to rb_mz_2 needs a threshold again, and clearing br_2 shows that check coming
        // back.
        act.br_2.setText("")
        save("请输入使用门槛")
        act.br_2.setText("50")
        save("请输入有效天数")
        act.br_3.setText("15")
        act.button_mid.performClick()
        nextStarted()
        // The gift type sends no orderAmount and a discount of 0.0. Activity 4 and recActivity 3
        // are the gift and discount types chosen, and the discount reward sends no recSkuName.
        assertFalse(server.recGifts.last().has("orderAmount"))
        assertEquals(listOf("4", "0.0", "定制香包", "3", "8.5", "50.0", null),
            fields("activity", "discount", "skuName", "recActivity", "recDiscount", "recOrderAmount", "recSkuName"))
    }

    @Test
    fun editSavesNothingBeforeALoad() {
        // The edit's load is broken, so even with the required fields filled the save keeps the
        // screen open.
        server.broken += "ysb/m/rec/gift/get/402"
        val act = start(Intent().putExtra("class", "rec_gift").putExtra("id", "402"))
        act.active_title.setText("推荐送礼")
        act.r_start_time.text = "2025-03-01"
        act.r_end_time.text = "2025-03-31"
        listOf(act.r_3, act.r_5, act.br_3).forEach { it.setText("30") }
        act.button_mid.performClick()
        assertFalse(act.isFinishing)
    }
}
