/*
 * Checks that the checkout screen shows both payment rows and that clicking either of them starts
 * no other activity.
 */
package ink.aizs.apps.qsvip.ui.my

import android.view.View

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CheckOutActTest : ServerTest() {
    @Test
    fun opensWithTwoPaymentRows() {
        val act = Robolectric.buildActivity(CheckOutAct::class.java).setup().get()
        // Each row is clicked in turn, and only after the loop does the test confirm that neither
        // click opened a screen.
        for (id in listOf(R.id.rl_wx, R.id.rl_ali)) {
            val row = act.findViewById<View>(id)
            assertEquals(View.VISIBLE, row.visibility)
            row.performClick()
        }
        assertNull(shadowOf(act).nextStartedActivity)
    }
}
