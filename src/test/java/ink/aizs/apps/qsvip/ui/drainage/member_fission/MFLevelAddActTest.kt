/*
 * Checks MFLevelAddAct in its add and update modes, observing the results through EventBus. The
 * nested Listener subscribes to the fission_level_add and fission_level_update tags and records
 * each delivered level with its kind. The test registers the listener first and unregisters it in
 * finally, so a failed assertion does not leave it on the default bus for later tests.
 */
package ink.aizs.apps.qsvip.ui.drainage.member_fission

import android.content.Intent
import android.view.View
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean.RowsBean.DetailVoListBean
import kotlinx.android.synthetic.main.mf_market_level_add.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MFLevelAddActTest : ServerTest() {
    /** Stands where MFMarketAct listens. */
    class Listener {
        /**
         * Kept in arrival order; the test reads single() after the add and last() after the
         * update.
         */
        val got = mutableListOf<Pair<String, DetailVoListBean>>()

        @Subscriber(tag = "fission_level_add")
        fun add(level: DetailVoListBean) {
            got += "add" to level
        }

        @Subscriber(tag = "fission_level_update")
        fun update(level: DetailVoListBean) {
            got += "update" to level
        }
    }

    private fun start(intent: Intent) = Robolectric.buildActivity(MFLevelAddAct::class.java, intent).setup().get()

    @Test
    fun addsOrUpdatesALevelAndCloses() {
        val listener = Listener()
        EventBus.getDefault().register(listener)
        try {
            // A var because the same name later holds the update-mode screen.
            var act = start(Intent().putExtra("level", "level_add"))
            fun save(toast: String) {
                act.button_mid.performClick()
                assertEquals(toast, toast())
            }
            act.rb_mz.performClick()
            assertEquals(View.VISIBLE to "折扣", act.ll_qy.visibility to act.qy_1.text)
            // Each pair is the toast expected on the next save, then the field that gets filled.
            // Zipped with the values below, this walks the validation in order. The discount field
            // appears twice because "." is rejected with the same message before "8.5" passes. The
            // count field repeats the same way, rejecting "1.5" before "2".
            listOf("请填写名称" to act.level_name, "请填条件" to act.get_condition, "请填写折扣金额" to act.qy_1_value,
                "请填写折扣金额" to act.qy_1_value, "请填写门槛" to act.qy_2_value, "请填写张数" to act.qy_3_value, "请填写张数" to act.qy_3_value)
                .zip(listOf("钻石会员", "邀请20位好友", ".", "8.5", "100", "1.5", "2"))
                .forEach { (check, value) -> save(check.first); check.second.setText(value) }
            act.button_mid.performClick()
            assertTrue(act.isFinishing)
            // The rb_mz choice made above comes back as activity 3, with discount 8.5, orderAmount
            // 100.0 and qty 2 parsed from the typed text.
            assertEquals("add" to DetailVoListBean(level = "钻石会员", memo = "邀请20位好友", activity = 3, discount = 8.5,
                orderAmount = 100.0, qty = 2), listener.got.single())

            // The arguments are positional. The assertions below show the screen filling
            // qy_1_value from the 20.0 and checking rb_xj for this level.
            val gold = DetailVoListBean(13, "金卡会员", false, "邀请10位好友", 2, 0.0, 2, 20.0)
            act = start(Intent().putExtra("level", "level_update").putExtra("detail", gold))
            assertEquals("金卡会员" to "20.0", act.level_name.text.toString() to act.qy_1_value.text.toString())
            assertTrue(act.rb_xj.isChecked)
            act.rb_none.performClick()
            // Choosing rb_none hides the reward block, and the update event then carries activity
            // 0 with every other field as passed in, apart from the new name.
            assertEquals(View.GONE, act.ll_qy.visibility)
            act.level_name.setText("黄金会员")
            act.button_mid.performClick()
            assertTrue(act.isFinishing)
            assertEquals("update" to gold.copy(level = "黄金会员", activity = 0), listener.got.last())
        } finally {
            EventBus.getDefault().unregister(listener)
        }
    }
}
