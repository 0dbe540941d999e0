/*
 * Opens the service agreement screen and checks that its web view loaded the bundled HTML asset,
 * and that this asset exists and is not empty.
 */
package ink.aizs.apps.qsvip.ui.my

import kotlinx.android.synthetic.main.web_view.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs on the plain Robolectric runner instead of extending ServerTest.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceAgreementActTest {
    @Test
    fun showsTheBundledAgreement() {
        val act = Robolectric.buildActivity(ServiceAgreementAct::class.java).setup().get()
        val url = shadowOf(act.web_view).lastLoadedUrl
        assertEquals("file:///android_asset/service_agreement.html", url)
        assertTrue(act.assets.open(url.substringAfter("android_asset/")).available() > 0)
    }
}
