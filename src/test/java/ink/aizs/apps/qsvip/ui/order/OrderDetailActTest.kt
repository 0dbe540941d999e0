/*
 * Robolectric tests of the order detail screen against ServerTest's fake server, plus an empty SMS
 * content provider that the SMS test registers. Most tests go through open, which signs in and
 * starts OrderDetailAct with the id and recordType that a list row would pass. open then waits
 * until both the status text and the log list have arrived. The state tables rewrite an order's
 * status and statusDesc on the server before each open, then compare a compact looks string:
 * status colour, alert and call texts, and six row-visibility flags. Other tests cover shipping,
 * the call confirmation, SMS sending, package orders and the URL of the redeem request.
 */
package ink.aizs.apps.qsvip.ui.order

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.order_detail_act.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class OrderDetailActTest : ServerTest() {
    /** The detail of order [id] as a row of the order list opens it, once its reply has been shown. */
    private fun open(id: Int, statusDesc: String? = null): OrderDetailAct {
        signIn()
        val order = order(id)
        // recordType is copied from the server's own record of the order, so the extras match what
        // a row of the order list would send.
        val intent = Intent().putExtra("id", "$id").putExtra("recordType", order["recordType"].asString)
        val act = Robolectric.buildActivity(OrderDetailAct::class.java, intent).setup().get()
        // Waiting on the log list as well as the status means both parts of the screen have been
        // filled; a given statusDesc lets the state tables wait for their rewritten S<state> text.
        waitUntil { act.status.text.toString() == (statusDesc ?: order["statusDesc"].asString) && act.logList.isNotEmpty() }
        return act
    }

    /**
     * Reads the server's live JSON for the order, so changes the screen sends are visible here,
     * and edits made here reach the next reply.
     */
    private fun order(id: Int) = server.orders.first { it["id"].asInt == id }

    @Test
    fun shipsStateTenOrderWithNumberAndChosenCompany() {
        val act = open(1001)
        assertEquals("姓名：李梅", act.name.text.toString())
        assertEquals(View.VISIBLE, act.ll_dispatch.visibility)
        // Refused without a company; the second send carries this order's waybill once.
        act.ship_no.setText("ZT2024")
        // The first send has a waybill number but no company, so it is refused with a toast that
        // asks for a company.
        act.dispatch.performClick()
        waitUntil { toast() == "请选择物流公司" }
        act.ship_name.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Five entries in the bottom sheet's list; entry 1 is the company the test picks, and its
        // code is what the order later stores.
        waitUntil { list.childCount == 5 }
        assertEquals("中通快递", (list.getChildAt(1) as TextView).text.toString())
        list.getChildAt(1).performClick()
        assertEquals("中通快递", act.ship_name.text.toString())
        act.dispatch.performClick()
        waitUntil { act.status.text.toString() == "已发货" }
        assertEquals("发货成功", toast())
        // The server's copy of order 1001 now holds the typed waybill number and the chosen
        // company's code, so the second send carried both.
        assertEquals("ZT2024", order(1001)["recordNo"].asString)
        assertEquals("ZTO", order(1001)["logisticsCorpCode"].asString)
        assertEquals(View.GONE, act.ll_dispatch.visibility)
    }

    @Test
    fun redeemingGoodsNamesTheOrderInItsPath() {
        // Builds the call's request without sending it: the order id 1010 goes into the path, and
        // the pickup code goes into the query.
        val url = ApiStore.create().orderGetSku("1010", "618", "A1B2").request().url()
        assertEquals("/order/mgt/morder/confirm/1010", url.encodedPath())
        assertEquals("A1B2", url.queryParameter("pickupCode"))
    }

    @Test
    fun packageOrderLoadsByRecordType() {
        val act = open(1011)
        assertEquals(View.VISIBLE, act.rl_package.visibility)
        assertEquals(View.GONE, act.ll_sku.visibility)
        assertEquals("香薰体验课", act.order_title.text.toString())
        assertEquals("姓名：王强", act.name.text.toString())
        assertEquals("订单号：TY240105011", act.order_no.text.toString())
    }

    @Test
    fun callAsksBeforeDialling() {
        val act = open(1001)
        act.call_crm.performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否拨打13900000001", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Declining only closes the dialog; no activity is started.
        waitUntil { !dialog.isShowing }
        assertEquals(null, shadowOf(act).nextStartedActivity)

        act.call_crm.performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val dial = nextStarted()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Accepting opens the dialler with a tel: URI of the order's phone number (ACTION_DIAL),
        // not a direct call.
        assertEquals(Uri.parse("tel:13900000001"), dial.data)
    }

    @Test
    fun smsAfterGrant() {
        // All five SMS permissions are granted before the screen opens, so the send goes ahead
        // without a request prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS)
        // The library also reads the SMS store to be sure READ_SMS works; Robolectric has none.
        Robolectric.buildContentProvider(SmsStore::class.java).create("sms")
        val act = open(1012)
        // Order 1012 is in a state whose alert button sends an SMS, so the click goes straight to
        // sending.
        assertEquals("发送短信", act.order_detail_alert.text.toString())
        act.order_detail_alert.performClick()
        waitUntil { toast() == "发送成功" }
    }

    /** Per state: the status colour, the alert and call texts, and the rows shown. */
    private fun OrderDetailAct.looks() = listOf(
        Integer.toHexString(status.currentTextColor).takeLast(6).uppercase(),
        order_detail_alert.text, order_detail_call.text,
        listOf(ll_alert, ll_dispatch, order_get_time, address, ll_get_order, ll_verification)
            .joinToString("") { if (it.visibility == View.VISIBLE) "1" else "0" }
    ).joinToString(" ")

    private fun looksIn(id: Int, state: Int): String {
        // status picks the screen's look; statusDesc gives open a distinct text to wait for, since
        // it must change with each state.
        order(id).addProperty("status", state)
        order(id).addProperty("statusDesc", "S$state")
        return open(id, "S$state").looks()
    }

    @Test
    fun skuStatesLabels() {
        // Worked example for state 40: text colour 0xFF00A0E9 gives hex "ff00a0e9", of which the
        // last six upper-cased are 00A0E9. The visibility flags then read ll_alert 1, ll_dispatch
        // 0, order_get_time 1, address 1, ll_get_order 0, ll_verification 0.
        val expected = mapOf(
            1 to "E60012 提醒付款 联系会员 100100",
            10 to "009944 提醒 联系会员 010100", 23 to "009944 提醒 联系会员 010100",
            30 to "FD6664 提醒收货 联系会员 100100", 35 to "009944 提醒提货 联系会员 100010",
            40 to "00A0E9 发送短信 会员回访 101100", 66 to "00A0E9 发送短信 会员回访 101100",
            77 to "00A0E9 发送短信 会员回访 101100", 50 to "FD6664 发送短信 会员回访 100100",
            79 to "00A0E9 发送短信 会员回访 100100", 99 to "00A0E9 发送短信 会员回访 100100")
        // The state goes into the message so a failing entry names itself; order 1004 is reused,
        // and each pass opens a new activity on the rewritten record.
        for ((state, looks) in expected) assertEquals("state $state", looks, looksIn(1004, state))
    }

    @Test
    fun packageStatesLabels() {
        val expected = mapOf(
            1 to "E60012 提醒付款 联系会员 100100", 2 to "009944 提醒激活 联系会员 100100",
            3 to "009944 提醒使用 联系会员 100101", 4 to "009944 提醒使用 联系会员 100101",
            5 to "00A0E9 发送短信 会员回访 100100", 9 to "00A0E9 发送短信 会员回访 100100")
        // Package order 1010 has its own set of states, 1 to 9; only states 3 and 4 show
        // ll_verification.
        for ((state, looks) in expected) assertEquals("state $state", looks, looksIn(1010, state))
    }
}

/** An empty SMS store (content://sms). */
class SmsStore : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection ?: arrayOf("_id"))
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
