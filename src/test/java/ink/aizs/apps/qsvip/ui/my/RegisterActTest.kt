/*
 * Tests registration. A code request disables the code button and shows a 60-second countdown,
 * which the test runs out on the main looper before the button is restored. The server's code, a
 * password and the accepted agreement then create the account and close the screen. The agreement
 * link opens a web page that loads a bundled asset. A further test walks the checks of the code
 * and register buttons in order, plus the server's refusal of a number that already has an
 * account.
 */
package ink.aizs.apps.qsvip.ui.my

import android.os.Looper.getMainLooper

import ink.aizs.apps.qsvip.ServerTest

import java.time.Duration

import kotlinx.android.synthetic.main.register_act.*
import kotlinx.android.synthetic.main.web_view.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RegisterActTest : ServerTest() {

    private val phone = "13912345678"

    @Test
    fun codeThenRegisterCreatesAccountAndCloses() {
        val act = Robolectric.buildActivity(RegisterAct::class.java).setup().get()
        act.reg_mobile.setText(phone)
        act.get_pass_code.performClick()
        waitUntil { !act.get_pass_code.isEnabled }
        // Right after the request the label reads 60s; idling the main looper for sixty seconds
        // runs the countdown out and brings back the enabled button with its original label.
        assertEquals("60s", act.get_pass_code.text.toString())
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(act.get_pass_code.isEnabled)
        assertEquals("获取验证码", act.get_pass_code.text.toString())
        act.pass_code.setText(server.code(phone))
        act.password.setText("pass88")
        act.is_read.isChecked = true
        act.register.performClick()
        waitUntil { act.isFinishing }
        assertEquals("注册成功", toast())
        assertEquals("pass88", server.account(phone)!!["password"].asString)
    }

    @Test
    fun agreementOpensPoliceAgreement() {
        val act = Robolectric.buildActivity(RegisterAct::class.java).setup().get()
        act.user_agreement.performClick()
        val intent = nextStarted()
        assertEquals(PoliceAgreementAct::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(PoliceAgreementAct::class.java, intent).setup().get()
        // The page loads its HTML from the app assets through the android_asset file URL.
        assertEquals("file:///android_asset/police_agreement.html", shadowOf(page.web_view).lastLoadedUrl)
    }

    @Test
    fun checksInOrderAndServerRefusals() {
        val act = Robolectric.buildActivity(RegisterAct::class.java).setup().get()
        act.get_pass_code.performClick()
        assertEquals("手机号不能为空", toast())
        act.reg_mobile.setText("1391234567")
        act.get_pass_code.performClick()
        assertEquals("手机号不正确", toast())
        // mobile, code, password, agreement, phone format, password format
        val cases = listOf(
            listOf("", "123456", "pass88", "请输入手机号"),
            listOf(phone, "", "pass88", "请输入验证码"),
            listOf(phone, "123456", "", "请输入密码"),
            listOf(phone, "123456", "pass88", "请认真阅读用户协议"),
            listOf("1391234567", "123456", "pass88", "请输入正确手机号码"),
            listOf(phone, "123456", "pass", "密码格式不正确，请重新输入")
        )
        // The agreement box stays unchecked for cases 0 to 3, so the agreement toast appears at
        // case 3 and no earlier. From case 4 on it is checked, so the format checks are reached
        // last.
        for ((i, case) in cases.withIndex()) {
            act.reg_mobile.setText(case[0])
            act.pass_code.setText(case[1])
            act.password.setText(case[2])
            act.is_read.isChecked = i > 3
            act.register.performClick()
            assertEquals(case[3], toast())
        }
        act.reg_mobile.setText("13800000000")
        // The number already known to the server is refused. The reset toast store lets the wait
        // see only that answer, and the code button must stay enabled.
        ShadowToast.reset()
        act.get_pass_code.performClick()
        waitUntil { toast() != null }
        assertEquals("该手机号已注册", toast())
        assertTrue(act.get_pass_code.isEnabled)
        assertFalse(act.isFinishing)
    }
}
