/*
 * Tests the merchant sign-up form end to end against the test server. The screen helper strips any
 * existing enterprise from the account, signs in and waits for the industry list. pickIndustry,
 * pickAddress and pickLogo drive the bottom sheet, the three-level region dialog and the image
 * picker result. A full submission must upload the logo, create the enterprise record with the
 * form's values and open the guide screen; a later resubmission is refused during review and
 * accepted after a refusal. A second test walks the field checks in order and shows that a refused
 * or failed upload leaves no enterprise.
 */
package ink.aizs.apps.qsvip.ui.my

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest

import java.io.ByteArrayInputStream

import kotlinx.android.synthetic.main.evpi_act.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class EVPIActTest : ServerTest() {

    private fun screen(): EVPIAct {
        // Removing the enterprise lets the first submission create a new one, which the test later
        // reads back from the account.
        val account = server.account()!!
        account.remove("enterprise")
        account.remove("appID")
        signIn()
        // The id 505 is stored so that the submitted customerId can be compared with it.
        SPUtils.getInstance().put("id", 505)
        val act = Robolectric.buildActivity(EVPIAct::class.java).setup().get()
        // Industries load asynchronously, and pickIndustry depends on them being present.
        waitUntil { act.industryList.isNotEmpty() }
        return act
    }

    private fun pickIndustry(act: EVPIAct, position: Int) {
        act.industry.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.recycler_view)
        // The sheet's list lays out its rows later, so the test waits for the holder at that
        // position before clicking it.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun pickAddress(act: EVPIAct) {
        act.address.performClick()
        // Clicks positions 3, 0 and 1 in the province, city and district dialogs in turn; each
        // click opens the next dialog, so the latest dialog is looked up every time.
        for (item in listOf(3, 0, 1)) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
    }

    private fun pickLogo(act: EVPIAct, bytes: ByteArray = byteArrayOf(1, 2, 3)) {
        act.brand_logo.performClick()
        val pick = nextStarted()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val uri = Uri.parse("content://picker.test/logo")
        // The picker result points at a content URI whose stream is registered on the shadow
        // resolver, so the activity reads exactly the given bytes as the logo.
        shadowOf(act.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun signUpUploadsEntersAndOpensGuide() {
        val act = screen()
        // Opening the form starts the location service, yet the submitted lng is still empty.
        val location = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("com.amap.api.location.APSService", location?.component?.className)
        act.shop_name.setText("晨光花坊")
        pickIndustry(act, 1)
        assertEquals("美容美发", act.industry.text.toString())
        act.name.setText("周晨")
        act.mobile.setText("13700000000")
        pickAddress(act)
        assertEquals("浙江省杭州市西湖区", act.address.text.toString())
        act.address_info.setText("文二路1号")
        pickLogo(act)
        act.join_qs_vip.performClick()
        assertEquals(QSGuideAct::class.java.name, nextStarted().component?.className)
        val e = server.account()!!.getAsJsonObject("enterprise")
        assertEquals("晨光花坊", e["entName"].asString)
        // The industry picked at position 1 is sent by its id, 12, and not by its name.
        assertEquals(12, e["industryId"].asInt)
        assertEquals(505, e["customerId"].asInt)
        assertEquals(listOf("浙江省", "杭州市", "西湖区", "文二路1号"), listOf("province", "city", "district", "address").map { e[it].asString })
        assertEquals("", e["lng"].asString)
        // The logo field holds a URL; its last path segment is the key under which server.files
        // keeps the uploaded bytes.
        assertEquals(listOf<Byte>(1, 2, 3), server.files[e["logo"].asString.substringAfterLast("/")]!!.toList())
        assertEquals(e["id"].asInt, SPStaticUtils.getInt("enterpriseId"))
        assertTrue(SPStaticUtils.getBoolean("isFirst"))

        // Sent again (the upload clears the picked logo): refused while the sign-up is under review
        // (state 3), taken once it was refused (5).
        pickLogo(act)
        act.join_qs_vip.performClick()
        waitUntil { toast() == "已提交入驻申请，请等待审核" }
        // Once the state is changed, the resubmission must keep the same enterprise id, set the
        // state back to 3 and carry the new contact name.
        e.addProperty("state", 5)
        act.name.setText("周晨光")
        pickLogo(act)
        act.join_qs_vip.performClick()
        assertEquals(QSGuideAct::class.java.name, nextStarted().component?.className)
        val again = server.account()!!.getAsJsonObject("enterprise")
        assertEquals(listOf(e["id"].asString, "3", "周晨光"), listOf("id", "state", "contactor").map { again[it].asString })
    }

    @Test
    fun checksInOrder() {
        val act = screen()
        // Each step fills one more field, so the expected toast is always the next unmet check and
        // the list order mirrors the screen's check order. The ten-digit mobile passes the empty
        // check and fails only at the last step, the format check.
        val steps = listOf<Pair<() -> Any?, String>>(
            {} to "请填写商户名称",
            { act.shop_name.setText("晨光花坊") } to "请选择行业",
            { pickIndustry(act, 0) } to "请填写姓名",
            { act.name.setText("周晨") } to "请填手机号码",
            { act.mobile.setText("1370000000") } to "请填写地址",
            { pickAddress(act) } to "请填写详细地址",
            { act.address_info.setText("文二路1号") } to "请上传品牌logo",
            { pickLogo(act) } to "请输入正确手机号"
        )
        for ((fill, message) in steps) {
            fill()
            act.join_qs_vip.performClick()
            assertEquals(message, toast())
        }
        // an upload that the server refuses (an empty image, no rows) or fails: the dialog goes
        act.mobile.setText("13700000000")
        // The empty byte array produces the refusal toast; marking the upload path broken
        // afterwards covers the failing case, and the account must still have no enterprise.
        pickLogo(act, byteArrayOf())
        act.join_qs_vip.performClick()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("图片不能为空", toast())
        server.broken += "yd/file/action/upload/image"
        pickLogo(act)
        act.join_qs_vip.performClick()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(server.account()!!["enterprise"] == null)
    }
}
