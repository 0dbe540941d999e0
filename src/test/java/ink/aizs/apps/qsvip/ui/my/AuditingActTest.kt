/*
 * Drives each tip-style screen through Robolectric and checks its text and its button. The
 * auditing screen hides the button, and the failure screen appends the reason extra it was started
 * with. The failure, success and guide screens each start the expected next activity and finish
 * when their button is clicked.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.view.View

import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.MainActivity

import kotlinx.android.synthetic.main.tip_act.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The four tip screens: where the merchant stands, and where each leads on. */
class AuditingActTest : ServerTest() {
    @Test
    fun tipScreensSayWhereTheMerchantStandsAndLeadOn() {
        // The auditing screen only informs, so its button has to stay gone.
        val auditing = Robolectric.buildActivity(AuditingAct::class.java).setup().get()
        assertEquals("入驻资料已提交，正在审核中，请耐心等待", auditing.tip_text.text.toString())
        assertEquals(View.GONE, auditing.tip_button.visibility)

        val fail = Robolectric.buildActivity(AuditFailAct::class.java,
            Intent().putExtra("reason", "证照不清晰")).setup().get()
        assertTrue(fail.tip_text.text.toString().endsWith("证照不清晰"))
        // Pairs each screen with the activity its button should open: the failure screen leads
        // back to the sign-up form, and the other two lead to the main screen.
        val leads = listOf(fail to EVPIAct::class.java,
            Robolectric.buildActivity(AuditSuccessAct::class.java).setup().get() to MainActivity::class.java,
            Robolectric.buildActivity(QSGuideAct::class.java).setup().get() to MainActivity::class.java)
        for ((act, next) in leads) {
            act.tip_button.performClick()
            assertEquals(next.name, nextStarted().component?.className)
            assertTrue(act.isFinishing)
        }
    }
}
