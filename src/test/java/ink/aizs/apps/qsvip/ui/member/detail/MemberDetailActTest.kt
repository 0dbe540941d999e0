/*
 * Tests MemberDetailAct for member id 1. open() signs in, builds the screen from an explicit
 * intent and waits for the name 李梅 before any test reads it. The tests check the profile labels
 * and gender icon, the four record tabs and the first order row, and the expand/collapse toggle.
 * They also check a tab with records, a tab without records, and a tab that reloads after the
 * server data changes. Tab content is read through act.fragments and each fragment's own view,
 * which requireView() demands already exists.
 */
package ink.aizs.apps.qsvip.ui.member.detail

import android.content.Intent
import android.view.View

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest

import kotlinx.android.synthetic.main.member_detail_act.*
import kotlinx.android.synthetic.main.member_detail_item.view.*
import kotlinx.android.synthetic.main.recycler_view.view.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MemberDetailActTest : ServerTest() {
    private fun open(): MemberDetailAct {
        signIn()
        val intent = Intent(Intent.ACTION_VIEW).setClassName("ink.aizs.apps.qsvip", MemberDetailAct::class.java.name)
            .putExtra("id", "1")
        val act = Robolectric.buildActivity(MemberDetailAct::class.java, intent).setup().get()
        // Waiting on the name makes every later profile assertion run after the load.
        waitUntil { act.crm_name.text.toString() == "李梅" }
        return act
    }

    @Test
    fun showsProfileAndTabs() {
        val act = open()
        // The drawable is matched by the resource it was created from, so this member must show
        // R.mipmap.female.
        assertEquals(R.mipmap.female, shadowOf(act.gender.drawable).createdFromResId)
        assertEquals("13900000001", act.mobile.text.toString())
        // Money values show one decimal and a 元 suffix, while points and the order count show
        // bare.
        assertEquals(
            listOf("金卡会员", "320", "200.0元", "4", "860.5元", "无", "无", "1990-05-12", "浙江省杭州市西湖区文一路8号", "喜欢香氛"),
            listOf(act.crm_level, act.crm_credit, act.crm_balance, act.crm_order, act.crm_consume, act.crm_label,
                act.crm_server, act.crm_birthday, act.crm_address, act.crm_remark).map { it.text.toString() }
        )
        // The tabs run orders, points, top-ups, spending, and act.fragments uses the same indices.
        assertEquals(listOf("会员订单", "积分纪录", "充值记录", "消费记录"), (0..3).map { act.tab_layout.getTabAt(it)!!.text.toString() })
        val orders = act.fragments[0].requireView()
        // Both the adapter count and a laid-out child are needed, since getChildAt(0) reads a
        // bound row view.
        waitUntil { orders.recycler_view.adapter!!.itemCount == 2 && orders.recycler_view.childCount > 0 }
        assertEquals("订单 QS240120001", orders.recycler_view.getChildAt(0).member_item_2.text.toString())
        assertEquals("128", orders.recycler_view.getChildAt(0).member_item_3.text.toString())
    }

    @Test
    fun expandAndCollapse() {
        val act = open()
        act.llc_show_or_hide.performClick()
        assertEquals(View.VISIBLE, act.ll_show_more.visibility)
        assertEquals("收起", act.show_or_hide.text.toString())
        act.llc_show_or_hide.performClick()
        assertEquals(View.GONE, act.ll_show_more.visibility)
        assertEquals("展开", act.show_or_hide.text.toString())
    }

    @Test
    fun filledAndEmptyRecordTabs() {
        val act = open()
        // fragments[1] is read without switching tabs, so this relies on the pager having built
        // the neighbour of tab 0.
        val points = act.fragments[1].requireView()
        waitUntil { points.recycler_view.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, points.no_data.visibility)
        // Jumping to tab 3 without animation creates its fragment. Its empty list must hide the
        // recycler and show no_data.
        act.view_pager.setCurrentItem(3, false)
        val spending = act.fragments[3].requireView()
        waitUntil { spending.no_data.visibility == View.VISIBLE }
        assertEquals(View.GONE, spending.recycler_view.visibility)
        // back on the first tab, its view rebuilt, the list is the server's as it is now
        server.members[0].getAsJsonArray("records").remove(0)
        act.view_pager.setCurrentItem(0, false)
        val orders = act.fragments[0].requireView()
        waitUntil { orders.recycler_view.adapter!!.itemCount == 1 }
    }
}
