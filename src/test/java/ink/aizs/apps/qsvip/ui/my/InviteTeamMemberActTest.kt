/*
 * Checks that a signed-in user sees a bitmap in the invite screen's mini_code view, and that
 * without a session the screen opens login.
 */
package ink.aizs.apps.qsvip.ui.my

import android.graphics.drawable.BitmapDrawable

import ink.aizs.apps.qsvip.ServerTest

import kotlinx.android.synthetic.main.invite_team_m_act.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class InviteTeamMemberActTest : ServerTest() {
    @Test
    fun posterShowsInMiniCode() {
        signIn()
        val act = Robolectric.buildActivity(InviteTeamMemberAct::class.java).setup().get()
        // The poster arrives asynchronously, so the test waits until the drawable becomes a
        // bitmap.
        waitUntil { act.mini_code.drawable is BitmapDrawable }
    }

    @Test
    fun signedOutOpensLogin() {
        Robolectric.buildActivity(InviteTeamMemberAct::class.java).setup()
        assertEquals(LoginAct::class.java.name, nextStarted().component?.className)
    }
}
