/*
 * Tests password reset: request a code for a registered number, enter the code the server stored,
 * set a new password and see the screen close. The second test covers the code button's own
 * checks, the reset button's checks in order, and the server's answer for an unregistered number.
 * The third test marks endpoints broken and shows that a failed code request, a failed code check
 * or a failed reset changes neither the screen nor the stored password.
 */
package ink.aizs.apps.qsvip.ui.my

import ink.aizs.apps.qsvip.ServerTest

import kotlinx.android.synthetic.main.forget_password_act.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class ForgetPwdActTest : ServerTest() {

    /**
     * The registered number used throughout; its password before any reset is abc123, as the last
     * test asserts.
     */
    private val phone = "13800000000"

    @Test
    fun codeThenResetChangesPasswordAndCloses() {
        val act = Robolectric.buildActivity(ForgetPwdAct::class.java).setup().get()
        act.forget_mobile.setText(phone)
        act.get_pass_code.performClick()
        waitUntil { !act.get_pass_code.isEnabled }
        act.forget_pass_code.setText(server.code(phone))
        act.forget_password.setText("newpw99")
        act.forget_reset.performClick()
        waitUntil { act.isFinishing }
        assertEquals("密码重置成功", toast())
        assertEquals("newpw99", server.account(phone)!!["password"].asString)
    }

    @Test
    fun checksAndServerRefusals() {
        val act = Robolectric.buildActivity(ForgetPwdAct::class.java).setup().get()
        act.get_pass_code.performClick()
        assertEquals("请输入手机号", toast())
        act.forget_mobile.setText("1380000000")
        act.get_pass_code.performClick()
        assertEquals("请输入正确手机号", toast())
        // Each row is mobile, code, new password and expected toast. The empty checks come before
        // the mobile format check, and the password format check, which rejects new-pw, comes
        // last.
        val cases = listOf(
            listOf("", "123456", "newpw99", "请输入手机号"),
            listOf(phone, "", "newpw99", "请输入验证码"),
            listOf(phone, "123456", "", "请输入密码"),
            listOf("1380000000", "123456", "newpw99", "请输入正确手机号码"),
            listOf(phone, "123456", "new-pw", "密码格式不正确")
        )
        for (case in cases) {
            act.forget_mobile.setText(case[0])
            act.forget_pass_code.setText(case[1])
            act.forget_password.setText(case[2])
            act.forget_reset.performClick()
            assertEquals(case[3], toast())
        }
        act.forget_mobile.setText("13912345678")
        // Resetting the toast store makes the wait see only the server's answer; the unregistered
        // number is refused and the code button stays enabled.
        ShadowToast.reset()
        act.get_pass_code.performClick()
        waitUntil { toast() != null }
        assertEquals("该手机号未注册", toast())
        assertTrue(act.get_pass_code.isEnabled)
        assertFalse(act.isFinishing)
    }

    @Test
    fun serverErrorsLeaveTheScreenAsItWas() {
        val act = Robolectric.buildActivity(ForgetPwdAct::class.java).setup().get()
        act.forget_mobile.setText(phone)
        act.forget_pass_code.setText("123456")
        act.forget_password.setText("newpw99")
        // With both the code and check endpoints broken, the code button must stay enabled.
        // Afterwards only the reset endpoint is broken, so a valid code gets through but the
        // password stays abc123.
        server.broken += listOf("yd/forgetcode", "yd/valforgetcode")
        act.get_pass_code.performClick()
        act.forget_reset.performClick()
        awaitReplies()
        assertTrue(act.get_pass_code.isEnabled)
        server.broken.clear()
        server.broken += "yd/retps"
        act.get_pass_code.performClick()
        waitUntil { !act.get_pass_code.isEnabled }
        act.forget_pass_code.setText(server.code(phone))
        act.forget_reset.performClick()
        awaitReplies()
        assertFalse(act.isFinishing)
        assertEquals("abc123", server.account(phone)!!["password"].asString)
    }
}
