/*
 * Tests the settings screen. It must show the app version and open the about screen, whose text
 * starts with the app name and version. Logout must open login with the extra class set to My and
 * leave the server with no issued tokens. Without signing in, logout still opens login.
 */
package ink.aizs.apps.qsvip.ui.my

import ink.aizs.apps.qsvip.ServerTest

import kotlinx.android.synthetic.main.settings_act.*
import kotlinx.android.synthetic.main.tip_act.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SettingsActTest : ServerTest() {
    @Test
    fun versionAboutAndLogout() {
        signIn()
        val act = Robolectric.buildActivity(SettingsAct::class.java).setup().get()
        assertTrue(act.app_version.text.startsWith("版本号 "))
        act.rl_about.performClick()
        val about = nextStarted()
        assertEquals(AboutAct::class.java.name, about.component?.className)
        val aboutAct = Robolectric.buildActivity(AboutAct::class.java, about).setup().get()
        assertTrue(aboutAct.tip_text.text.startsWith("轻奢VIP\n版本 "))

        act.rl_logout.performClick()
        val login = nextStarted()
        assertEquals(LoginAct::class.java.name, login.component?.className)
        assertEquals("My", login.getStringExtra("class"))
        assertTrue(server.tokens.isEmpty())
    }

    @Test
    fun logoutOfARejectedSessionOpensLogin() {
        // There is no signIn here, so logout runs with a session the server rejects and must still
        // reach the login screen.
        val act = Robolectric.buildActivity(SettingsAct::class.java).setup().get()
        act.rl_logout.performClick()
        assertEquals(LoginAct::class.java.name, nextStarted().component?.className)
    }
}
