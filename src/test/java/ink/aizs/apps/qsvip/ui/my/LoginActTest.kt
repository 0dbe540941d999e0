package ink.aizs.apps.qsvip.ui.my

import com.blankj.utilcode.util.SPStaticUtils

import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.other.SplashAct

import kotlinx.android.synthetic.main.login_act.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class LoginActTest : ServerTest() {
    @Test
    fun loginSavesTokenAndRoutes() {
        val act = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        act.login_mobile.setText("13800000000")
        act.login_password.setText("abc123")
        act.login.performClick()
        assertEquals(SplashAct::class.java.name, nextStarted().component?.className)
        assertEquals(505, SPStaticUtils.getInt("id"))
    }

    @Test
    fun wrongPasswordShowsMessage() {
        val act = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        act.login_mobile.setText("13800000000")
        act.login_password.setText("wrong1")
        act.login.performClick()
        waitUntil { toast() != null }
        println(toast())
    }
}
