package ink.aizs.apps.qsvip.ui.other

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActTest {
    @Test
    fun firstRunOpensWelcome() {
        val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        assertEquals(WelcomeAct::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
