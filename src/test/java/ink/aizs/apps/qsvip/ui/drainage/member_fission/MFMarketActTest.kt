/*
 * Tests MFMarketAct, the level and schedule editor, in its "mf", "model_fission_add" and "df"
 * modes. start() signs in and builds the screen with the mode as the class extra. It keeps every
 * controller in screens so destroy() can tear all of them down, including an MFAct opened by one
 * test. pick() chooses a row from the sheet that a label opens. saveLevel() drives MFLevelAddAct
 * end to end from whatever view starts it. levels() reads the saved level names back from the
 * server's fission record, so ordering is checked on what the save actually sent.
 */
package ink.aizs.apps.qsvip.ui.drainage.member_fission

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.qsvip.ui.drainage.row
import kotlinx.android.synthetic.main.mf_level_item.view.*
import kotlinx.android.synthetic.main.mf_market_act.*
import kotlinx.android.synthetic.main.mf_market_level_add.button_mid as levelSave
import kotlinx.android.synthetic.main.mf_market_level_add.get_condition
import kotlinx.android.synthetic.main.mf_market_level_add.level_name
import kotlinx.android.synthetic.main.mf_market_level_add.qy_1_value
import kotlinx.android.synthetic.main.mf_market_level_add.qy_2_value
import kotlinx.android.synthetic.main.mf_market_level_add.qy_3_value
import kotlinx.android.synthetic.main.mf_market_level_add.rb_mj
import kotlinx.android.synthetic.main.mf_market_level_add.rb_mz
import kotlinx.android.synthetic.main.mf_act.auto_send
import kotlinx.android.synthetic.main.mf_act.edit_market
import kotlinx.android.synthetic.main.mf_act.rv_mf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class MFMarketActTest : ServerTest() {
    /**
     * Holds every controller a test builds, of mixed activity types, so that all of them are
     * destroyed after the test.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    private fun start(mode: String): MFMarketAct {
        signIn()
        val screen = Robolectric.buildActivity(MFMarketAct::class.java, Intent().putExtra("class", mode)).setup()
        screens += screen
        return screen.get()
    }

    @After
    fun destroy() = screens.forEach { it.destroy() }

    /** Picks the row at [position] in the sheet that [label] opens. */
    private fun pick(label: View, position: Int) {
        label.performClick()
        // The sheet is taken as the latest dialog, so the label click must have opened it. row()
        // lays the list out at a fixed tall size first, so a far position such as 14 has a bound
        // view to click.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view).row(position).performClick()
    }

    /** Saves a level through MFLevelAddAct, which [open] (add_level or a row's 编辑) starts. */
    private fun saveLevel(open: View, name: String, reward: MFLevelAddAct.() -> Unit = {}) {
        open.performClick()
        val intent = nextStarted()
        assertEquals(MFLevelAddAct::class.java.name, intent.component?.className)
        val level = Robolectric.buildActivity(MFLevelAddAct::class.java, intent).setup().get()
        level.level_name.setText(name)
        // Every level gets the same condition text, so only the name and the optional reward block
        // differ between calls.
        level.get_condition.setText("邀请20位好友")
        level.reward()
        level.levelSave.performClick()
    }

    private fun MFMarketAct.addLevel(name: String, reward: MFLevelAddAct.() -> Unit = {}) = saveLevel(add_level, name, reward)

    private fun levels() = server.fission!!.getAsJsonArray("detailVoList").map { it.asJsonObject["level"].asString }

    @Test
    fun loadsEditsAndUpdates() {
        val act = start("mf")
        waitUntil { act.mfAdpt.itemCount == 3 }
        assertEquals("5日" to "3月", act.auto_in_day.text.toString() to act.valid_period.text.toString())
        // Index 14 gives 15日 and index 5 gives 6月, so both sheets count from 1. The save below
        // sends these values as sendTime 15 and validityTime 6.
        pick(act.auto_in_day, 14)
        pick(act.valid_period, 5)
        assertEquals("15日" to "6月", act.auto_in_day.text.toString() to act.valid_period.text.toString())

        act.rv_level.row(1).mf_market_edit.performClick()
        val edit = nextStarted()
        assertEquals("level_update", edit.getStringExtra("level"))
        // Row 1 opens in update mode with its own bean; the loaded levels carry ids 11, 12 and 13
        // in row order.
        assertEquals(12, edit.getParcelableExtra<FissionBean.RowsBean.DetailVoListBean>("detail")!!.id)
        // Removing row 0 drops the first loaded level, 普通会员. After the add, row 2 is the new level
        // and the saved order is 银卡会员, 金卡会员, 钻石会员.
        act.rv_level.row(0).fl_close.performClick()
        act.addLevel("钻石会员")
        assertEquals("钻石会员", act.rv_level.row(2).mf_level_name.text)

        act.button_mid.performClick()
        waitUntil { act.isFinishing }
        assertEquals("更新成功", toast())
        assertEquals("15" to "6", server.fission!!["sendTime"].asString to server.fission!!["validityTime"].asString)
        assertEquals(listOf("银卡会员", "金卡会员", "钻石会员"), levels())
    }

    @Test
    fun templateModeSavesTheEditedConfig() {
        val act = start("model_fission_add")
        waitUntil { act.mfAdpt.itemCount == 3 }
        pick(act.auto_in_day, 9)
        // Indices 9 and 0 map one-based to sendTime 10 and validityTime 1.
        pick(act.valid_period, 0)
        act.button_mid.performClick()
        waitUntil { act.isFinishing }
        assertEquals("更新成功", toast())
        assertEquals("10" to "1", server.fission!!["sendTime"].asString to server.fission!!["validityTime"].asString)
    }

    @Test
    fun createsFromMFActWhenThereIsNone() {
        // With no fission record on the server, MFAct's edit button sends class "df", and the
        // final save reports creation rather than an update.
        server.fission = null
        signIn()
        val mf = Robolectric.buildActivity(MFAct::class.java).setup().also { screens += it }
        // auto_send gaining text is taken as the sign that MFAct finished loading, even though
        // there is no record.
        waitUntil { mf.get().auto_send.text.isNotEmpty() }
        mf.get().edit_market.performClick()
        val act = Robolectric.buildActivity(MFMarketAct::class.java, nextStarted()).setup().also { screens += it }.get()
        assertEquals("df", act.intent.getStringExtra("class"))
        pick(act.auto_in_day, 0)
        pick(act.valid_period, 11)
        act.addLevel("钻石会员")
        // These lambdas run on the MFLevelAddAct receiver before its save: each picks a reward
        // type and fills its value, threshold and count.
        act.addLevel("银卡会员") { rb_mj.performClick(); qy_1_value.setText("10"); qy_2_value.setText("100"); qy_3_value.setText("1") }
        act.addLevel("金卡会员") { rb_mz.performClick(); qy_1_value.setText("8.5"); qy_2_value.setText("200"); qy_3_value.setText("2") }
        // After three adds the rows are 钻石会员, 银卡会员, 金卡会员. Removing row 0 makes 金卡会员 row 1, and
        // that row is then renamed 黄金会员. This gives the saved order 银卡会员, 黄金会员.
        act.rv_level.row(0).fl_close.performClick()
        saveLevel(act.rv_level.row(1).mf_market_edit, "黄金会员")
        act.button_mid.performClick()
        waitUntil { act.isFinishing }
        assertEquals("创建成功", toast())
        assertEquals("1" to "12", server.fission!!["sendTime"].asString to server.fission!!["validityTime"].asString)
        assertEquals(listOf("银卡会员", "黄金会员"), levels())
        // After resuming, MFAct shows the two created levels. The reward texts are built from the
        // typed values, and the renamed level keeps its 8.5 discount reward.
        mf.pause().resume()
        waitUntil { mf.get().fmAdp.itemCount == 2 }
        assertEquals(listOf("奖励：满100.0减10.0券 1张", "奖励：满200.0打8.5折券 2张"),
            (0..1).map { mf.get().rv_mf.row(it).mf_level_reward.text })
    }

    @Test
    fun newLevelsAppendAndEditChangesTheTappedRow() {
        val act = start("mf")
        waitUntil { act.mfAdpt.itemCount == 3 }
        act.addLevel("钻石会员")
        act.addLevel("黑卡会员")
        saveLevel(act.rv_level.row(3).mf_market_edit, "至尊会员")
        saveLevel(act.rv_level.row(1).mf_market_edit, "白银会员")
        // New levels are appended with id 0, while editing keeps the tapped row's id and position.
        // Row 3 (钻石会员) becomes 至尊会员 in place, and row 1 becomes 白银会员.
        assertEquals(listOf(11, 12, 13, 0, 0), act.fissionBean.rows.detailVoList.map { it.id })
        act.button_mid.performClick()
        waitUntil { act.isFinishing }
        assertEquals(listOf("普通会员", "白银会员", "金卡会员", "至尊会员", "黑卡会员"), levels())
    }

    @Test
    fun pickersAndAddLevelWaitForTheLoad() {
        // With the load failing, the pickers and add_level open nothing, and the save stops at its
        // first check with the choose-a-date toast.
        server.broken += "ysb/m/crm/fission/get"
        val act = start("mf")
        act.auto_in_day.performClick()
        act.valid_period.performClick()
        act.add_level.performClick()
        assertNull(shadowOf(act).nextStartedActivity)
        act.button_mid.performClick()
        assertEquals("请选择到账日期", toast())
    }
}
