/*
 * Exercises the phone-binding screen in its two modes, signing in to an existing account and
 * registering a new one, against the test server. The shared bind helper fills the form through a
 * caller lambda and submits. It then checks the common outcome: a success toast, the splash screen
 * started, the LoginAct opened beforehand finished too, and a stored token that the server issued.
 * Separate tests cover the validation order, the server's refusal, a failing code request, and how
 * back or up navigation wipes the stored token.
 */
package ink.aizs.apps.qsvip.ui.my

import android.view.KeyEvent
import android.view.View

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils

import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.other.SplashAct

import kotlinx.android.synthetic.main.bind_phone_act.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BindPhoneActTest : ServerTest() {

    /** LoginAct, which receives the bound account, behind BindPhoneAct. */
    private fun bind(fill: (BindPhoneAct) -> Unit) {
        // LoginAct is built first so the test can prove that binding also finishes the login
        // screen underneath it; the helper destroys it at the end.
        val login = Robolectric.buildActivity(LoginAct::class.java).setup()
        val act = Robolectric.buildActivity(BindPhoneAct::class.java).setup().get()
        fill(act)
        act.bind_phone.performClick()
        // The reply arrives asynchronously, so the toast, the next activity and the token are
        // checked only after the screen starts finishing.
        waitUntil { act.isFinishing }
        assertEquals("绑定成功", toast())
        assertEquals(SplashAct::class.java.name, nextStarted().component?.className)
        assertTrue(login.get().isFinishing)
        assertTrue(SPStaticUtils.getString("token") in server.tokens)
        login.destroy()
    }

    /**
     * Sign-in mode needs only mobile and password; afterwards the account id, 505 here, must also
     * be in the preferences.
     */
    @Test
    fun loginModeSignsInThroughLoginAct() = bind { act ->
        act.bin_mobile.setText("13800000000")
        act.bind_password.setText("abc123")
    }.also { assertEquals(505, SPUtils.getInstance().getInt("id")) }

    /**
     * Register mode: tapping bind_register reveals the code row. The test walks the code checks
     * first, an empty code and then a wrong one, before requesting a real code and using the one
     * the server generated for that number. The server account then holds the new password.
     */
    @Test
    fun registerModeNeedsCodeAndCreatesAccount() = bind { act ->
        val phone = "13912345678"
        act.bind_register.performClick()
        assertEquals(View.VISIBLE, act.reg_and_code.visibility)
        act.bin_mobile.setText(phone)
        act.bind_password.setText("pass88")
        act.bind_phone.performClick()
        assertEquals("验证码不能为空", toast())
        act.bind_pass_code.setText("12345")
        act.bind_phone.performClick()
        assertEquals("验证码不正确", toast())
        act.bind_get_pass_code.performClick()
        // Waiting for the button to disable makes sure the code request has completed before the
        // server's code for the number is read.
        waitUntil { !act.bind_get_pass_code.isEnabled }
        act.bind_pass_code.setText(server.code(phone))
    }.also { assertEquals("pass88", server.account("13912345678")!!["password"].asString) }

    @Test
    fun checksAndRefusal() {
        val act = Robolectric.buildActivity(BindPhoneAct::class.java).setup().get()
        // Each case breaks one rule: an empty mobile, an empty password, a ten-digit mobile, or a
        // three-character password; each must produce its own toast.
        val cases = listOf(
            Triple("", "abc123", "手机号不能为空"),
            Triple("13800000000", "", "密码不能为空"),
            Triple("1380000000", "abc123", "手机号不正确"),
            Triple("13800000000", "abc", "密码格式不正确")
        )
        for ((mobile, password, message) in cases) {
            act.bin_mobile.setText(mobile)
            act.bind_password.setText(password)
            act.bind_phone.performClick()
            assertEquals(message, toast())
        }
        // Both formats are now valid but the password is wrong, so the server refuses. The toast
        // store is reset first so waitUntil sees only the refusal and not the previous validation
        // toast.
        act.bind_password.setText("wrong1")
        ShadowToast.reset()
        act.bind_phone.performClick()
        waitUntil { toast() != null }
        assertEquals("手机号或密码错误", toast())
        assertFalse(act.isFinishing)
        // a code request that the server fails leaves the button as it was
        server.broken += "account/regcode"
        act.bind_get_pass_code.performClick()
        awaitReplies()
        assertTrue(act.bind_get_pass_code.isEnabled)
    }

    @Test
    fun backAndUpClearTheStore() {
        // A token is stored first so the test can see that leaving the screen, once by the back
        // key and once by the toolbar home item, clears it to the empty string and finishes the
        // screen.
        SPStaticUtils.put("token", "t")
        val back = Robolectric.buildActivity(BindPhoneAct::class.java).setup().get()
        // Both down and up events are dispatched because a back press completes on key up.
        back.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        back.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals("", SPStaticUtils.getString("token"))
        assertTrue(back.isFinishing)
        SPStaticUtils.put("token", "t")
        val up = Robolectric.buildActivity(BindPhoneAct::class.java).setup().get()
        shadowOf(up).clickMenuItem(android.R.id.home)
        assertEquals("", SPStaticUtils.getString("token"))
        assertTrue(up.isFinishing)
    }
}
