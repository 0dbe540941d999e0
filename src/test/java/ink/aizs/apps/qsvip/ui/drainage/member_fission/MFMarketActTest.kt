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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.simple.eventbus.EventBus

class MFMarketActTest : ServerTest() {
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
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view).row(position).performClick()
    }

    /** Adds a level through add_level and MFLevelAddAct. */
    private fun MFMarketAct.addLevel(name: String) {
        add_level.performClick()
        val intent = nextStarted()
        assertEquals(MFLevelAddAct::class.java.name, intent.component?.className)
        val level = Robolectric.buildActivity(MFLevelAddAct::class.java, intent).setup().get()
        level.level_name.setText(name)
        level.get_condition.setText("邀请20位好友")
        level.levelSave.performClick()
    }

    private fun levels() = server.fission!!.getAsJsonArray("detailVoList").map { it.asJsonObject["level"].asString }

    @Test
    fun loadsEditsAndUpdates() {
        val act = start("mf")
        waitUntil { act.mfAdpt.itemCount == 3 }
        assertEquals("5日" to "3月", act.auto_in_day.text.toString() to act.valid_period.text.toString())
        pick(act.auto_in_day, 14)
        pick(act.valid_period, 5)
        assertEquals("15日" to "6月", act.auto_in_day.text.toString() to act.valid_period.text.toString())

        act.rv_level.row(1).mf_market_edit.performClick()
        val edit = nextStarted()
        assertEquals("level_update", edit.getStringExtra("level"))
        assertEquals(12, edit.getParcelableExtra<FissionBean.RowsBean.DetailVoListBean>("detail")!!.id)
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
    fun createsWhenThereIsNone() {
        server.fission = null
        val act = start("df")
        pick(act.auto_in_day, 0)
        pick(act.valid_period, 11)
        act.addLevel("钻石会员")
        act.button_mid.performClick()
        waitUntil { act.isFinishing }
        assertEquals("创建成功", toast())
        assertEquals("1" to "12", server.fission!!["sendTime"].asString to server.fission!!["validityTime"].asString)
        assertEquals(listOf("钻石会员"), levels())
    }

    @Test
    fun levelEventsReplaceByIdOrAppend() {
        val act = start("mf")
        waitUntil { act.mfAdpt.itemCount == 3 }
        val list = act.fissionBean.rows.detailVoList
        EventBus.getDefault().post(list[1].copy(level = "白银会员"), "fission_level_update")
        EventBus.getDefault().post(list[1].copy(id = 99), "fission_level_update")
        assertEquals(listOf("普通会员", "白银会员", "金卡会员"), list.map { it.level })
        EventBus.getDefault().post(list[2].copy(level = "黄金会员"), "fission_level_add")
        EventBus.getDefault().post(FissionBean.RowsBean.DetailVoListBean(level = "钻石会员"), "fission_level_add")
        assertEquals(listOf("普通会员", "白银会员", "黄金会员", "钻石会员"), list.map { it.level })
        assertEquals("钻石会员", act.rv_level.row(3).mf_level_name.text)
    }
}
