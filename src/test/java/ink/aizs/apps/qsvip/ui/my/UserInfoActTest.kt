/*
 * Tests the profile screen against the test server. The open helper signs in and waits until the
 * loaded name appears, and pickAvatar answers the picture selector's request with an image file
 * from the cache. Saving sends the edited name, gender and region. A picked avatar is uploaded
 * first and the update carries its URL, while a failed or refused upload stops the update. The
 * field checks run in a fixed order that ends with the mobile format, and opening the screen
 * signed out leads to login and finishes the screen.
 */
package ink.aizs.apps.qsvip.ui.my

import android.app.Activity
import android.content.Intent
import android.net.Uri

import ink.aizs.apps.qsvip.ServerTest

import java.io.File

import kotlinx.android.synthetic.main.user_info_act.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class UserInfoActTest : ServerTest() {

    /**
     * The name being waited for defaults to the one the server holds; pass another when an earlier
     * save in the same test has changed it.
     */
    private fun open(name: String = "张晓"): UserInfoAct {
        signIn()
        val act = Robolectric.buildActivity(UserInfoAct::class.java).setup().get()
        waitUntil { act.user_name.text.toString() == name }
        return act
    }

    /** Picks an image file through the picture selector, as the user's gallery would hand it back. */
    private fun pickAvatar(act: UserInfoAct, bytes: ByteArray): File {
        act.user_avatar.performClick()
        // The selector is started for a result with request code 188, and the result carries a
        // file URI for an image written to the cache directory.
        val request = shadowOf(act).nextStartedActivityForResult
        assertEquals(188, request.requestCode)
        val img = File(act.cacheDir, "avatar.png").apply { writeBytes(bytes) }
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(img)))
        return img
    }

    /**
     * Reads a field of the signed-in account as the server now stores it, or null when the field
     * is absent.
     */
    private fun account(key: String) = server.account()!![key]?.asString

    @Test
    fun fillsEditsAndSaves() {
        val act = open()
        assertEquals("13800000000", act.user_mobile.text.toString())
        assertEquals("浙江省杭州市西湖区", act.user_address.text.toString())
        assertEquals("文三路90号", act.user_address_info.text.toString())
        // The stored gender checks the male radio; choosing female must send gender 0 and the
        // description 女 on save.
        assertTrue(act.male.isChecked)

        act.female.performClick()
        act.user_address.performClick()
        // Positions 3, 1 and 2 in the province, city and district dialogs produce the address
        // asserted below.
        for (item in listOf(3, 1, 2)) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        assertEquals("浙江省宁波市鄞州区", act.user_address.text.toString())
        act.user_name.setText("张晓明")
        pickAvatar(act, "avatar".toByteArray())
        act.user_save.performClick()

        waitUntil { toast() == "用户信息已更新" }
        assertEquals("张晓明", account("trueName"))
        assertEquals("0", account("gender"))
        assertEquals("女", account("genderDesc"))
        assertEquals(listOf("浙江省", "宁波市", "鄞州区"), listOf(account("province"), account("city"), account("county")))
        // the avatar was uploaded before the update, which carries its address
        val name = server.files.entries.single { String(it.value) == "avatar" }.key
        assertEquals(server.baseUrl + "files/" + name, account("logo"))
    }

    @Test
    fun saveChecksFieldsInOrderThenMobileFormat() {
        // a profile with no region shows an empty address, which save asks for
        for (key in listOf("province", "city", "county")) server.account()!!.remove(key)
        val act = open()
        assertEquals("", act.user_address.text.toString())
        // A name of one space counts as empty, so the first check fails even though the field has
        // text.
        act.user_name.setText(" ")
        act.user_mobile.setText("")
        act.user_address.text = ""
        act.user_address_info.setText("")
        // Each step fills the field that the previous toast asked for. The ten-digit mobile passes
        // until the last step, where the format check fails, so nothing is saved and the name
        // stays as loaded.
        val steps = listOf<Pair<() -> Unit, String>>(
            {} to "请输入姓名",
            { act.user_name.setText("张晓明") } to "请输入手机号",
            { act.user_mobile.setText("1380000000") } to "请选择地址",
            { act.user_address.text = "浙江省杭州市西湖区" } to "请输入详细地址",
            { act.user_address_info.setText("文三路90号") } to "请输入正确手机号"
        )
        for ((fill, message) in steps) {
            fill()
            act.user_save.performClick()
            assertEquals(message, toast())
        }
        assertEquals("张晓", account("trueName"))
    }

    @Test
    fun avatarIsUploadedBeforeUpdateAndOnlyWhenPicked() {
        // no avatar picked: no upload, the profile goes at once
        var act = open()
        act.user_name.setText("张晓明")
        act.user_save.performClick()
        waitUntil { toast() == "用户信息已更新" }
        assertEquals("张晓明", account("trueName"))
        assertTrue(server.files.isEmpty())

        // a picked avatar whose upload fails: no update follows
        act = open("张晓明")
        act.user_name.setText("王五")
        pickAvatar(act, "avatar".toByteArray())
        // Deleting the picked file makes the upload fail, and the resulting toast contains IMG_;
        // the profile must not change and no file must arrive.
        File(act.file).delete()
        act.user_save.performClick()
        waitUntil { toast()?.contains("IMG_") == true }
        assertEquals("张晓明", account("trueName"))
        assertTrue(server.files.isEmpty())

        // an upload that the server answers with an error status: the dialog goes, no update follows
        server.broken += "yd/file/action/upload/image"
        pickAvatar(act, "avatar".toByteArray())
        act.user_save.performClick()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("张晓明", account("trueName"))
    }

    @Test
    fun signedOutOpensLogin() {
        // Without signIn, the screen opens login and finishes itself.
        val act = Robolectric.buildActivity(UserInfoAct::class.java).setup().get()
        assertEquals(LoginAct::class.java.name, nextStarted().component?.className)
        assertTrue(act.isFinishing)
    }
}
