/*
 * Tests the login screen. Valid credentials store the issued token and the account id, open the
 * splash screen and finish the login screen. Each empty or malformed field gets its own toast, and
 * a wrong password gets the server's refusal with nothing stored or started. The register and
 * forgot-password links open their screens.
 */
package ink.aizs.apps.qsvip.ui.my

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils

import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.other.SplashAct

import kotlinx.android.synthetic.main.login_act.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActTest : ServerTest() {

    @Test
    fun loginSavesTokenAndIdThenRoutes() {
        // The controller is kept so that the activity can be destroyed at the end of the test.
        val login = Robolectric.buildActivity(LoginAct::class.java).setup()
        val act = login.get()
        act.login_mobile.setText("13800000000")
        act.login_password.setText("abc123")
        act.login.performClick()
        assertEquals(SplashAct::class.java.name, nextStarted().component?.className)
        assertTrue(act.isFinishing)
        assertTrue(SPStaticUtils.getString("token") in server.tokens)
        assertEquals(505, SPUtils.getInstance().getInt("id"))
        login.destroy()
    }

    @Test
    fun checksAndRefusalStayWithToasts() {
        val login = Robolectric.buildActivity(LoginAct::class.java).setup()
        val act = login.get()
        val cases = listOf(
            Triple("", "abc123", "请输入手机号"),
            Triple("13800000000", "", "请输入密码"),
            Triple("1380000000", "abc123", "请输入正确手机号码")
        )
        for ((mobile, password, message) in cases) {
            act.login_mobile.setText(mobile)
            act.login_password.setText(password)
            act.login.performClick()
            assertEquals(message, toast())
        }
        act.login_mobile.setText("13800000000")
        act.login_password.setText("wrong1")
        // The toast store is reset so that waitUntil waits for the server's refusal rather than
        // matching the last validation toast.
        ShadowToast.reset()
        act.login.performClick()
        waitUntil { toast() != null }
        assertEquals("手机号或密码错误", toast())
        assertEquals("", SPStaticUtils.getString("token"))
        // The next started activity is read from the application shadow, so a start from any
        // context would show up here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(act.isFinishing)

        act.to_register.performClick()
        assertEquals(RegisterAct::class.java.name, nextStarted().component?.className)
        act.to_forget.performClick()
        assertEquals(ForgetPwdAct::class.java.name, nextStarted().component?.className)
        login.destroy()
    }
}
