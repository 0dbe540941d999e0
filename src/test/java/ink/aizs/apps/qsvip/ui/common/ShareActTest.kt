/*
 * Exercises ShareAct with a poster served by VendorServer. Both share buttons start an intent
 * carrying the poster URL and the matching title, then close the screen. The download button saves
 * a JPEG to external storage and reports success, while a body that is not an image is reported as
 * a failure and nothing is saved. Tapping the poster toggles it between full height and 240 dp.
 */
package ink.aizs.apps.qsvip.ui.common

import android.content.Intent
import android.os.Environment
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.drainage.shared
import kotlinx.android.synthetic.main.share_act.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareActTest : ServerTest() {
    /**
     * This is a getter because the server is created in ServerTest's setup, after field
     * initialisers have already run.
     */
    private val url get() = "${server.baseUrl}files/poster.png"

    private fun start() = Robolectric.buildActivity(ShareAct::class.java, Intent().putExtra("poster_url", url)).setup().get()

    @Test
    fun sharesSavesAndCloses() {
        // Each button gets a fresh activity, since every click finishes the screen.
        for ((button, title) in listOf(R.id.poster_friends to "分享到微信好友", R.id.poster_moments to "分享到微信朋友圈")) {
            val act = start()
            act.findViewById<View>(button).performClick()
            assertEquals(url to title, shadowOf(act).nextStartedActivity.shared())
            assertTrue(act.isFinishing)
        }
        // Mounted storage is set before any save attempt, as the failure test also does.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        var act = start()
        act.poster_download.performClick()
        // The screen finishes at once while the save completes later, so the toast is awaited
        // afterwards.
        assertTrue(act.isFinishing)
        waitUntil { toast() == "图片保存成功" }
        val saved = Environment.getExternalStorageDirectory().listFiles { f -> f.name.endsWith(".jpg") }!!.single()
        // The first two bytes must be the JPEG marker, showing the poster was re-encoded rather
        // than copied as PNG.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), saved.readBytes().copyOf(2))

        act = start()
        act.close_img.performClick()
        assertTrue(act.isFinishing)
    }

    @Test
    fun posterThatIsNoImageIsReportedNotSaved() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The served file is overwritten for this test only, because ServerTest starts a new
        // server for each test.
        server.files["poster.png"] = "not an image".toByteArray()
        start().poster_download.performClick()
        waitUntil { toast() == "图片保存失败" }
        assertEquals(0, Environment.getExternalStorageDirectory().listFiles()!!.count { it.name.endsWith(".jpg") })
    }

    @Test
    fun posterTogglesFullScreen() {
        val act = start()
        act.poster.performClick()
        // The first tap gives full app-screen height and hides the bottom bar; the second tap
        // restores 240 dp and the bar.
        assertEquals(ScreenUtils.getAppScreenHeight(), act.poster.layoutParams.height)
        assertEquals(View.GONE, act.fl_bottom.visibility)
        act.poster.performClick()
        assertEquals(ConvertUtils.dp2px(240F), act.poster.layoutParams.height)
        assertEquals(View.VISIBLE, act.fl_bottom.visibility)
    }
}
