/*
 * Exercises MFAct against the test server. start() signs in, builds the screen into the shared
 * screen field and waits until three level rows are loaded. destroy() tears that controller down
 * after each test. The tests cover how a level row and the auto-send line render, the edit route,
 * sharing and downloading the poster from its dialog, and the stop/start toggle as it maps onto
 * the server's fission status. One test uses a poster whose bytes are not an image.
 */
package ink.aizs.apps.qsvip.ui.drainage.member_fission

import android.os.Environment
import android.view.View
import com.blankj.utilcode.util.SPStaticUtils
import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.drainage.grantStorage
import ink.aizs.apps.qsvip.ui.drainage.posterDialog
import ink.aizs.apps.qsvip.ui.drainage.row
import ink.aizs.apps.qsvip.ui.drainage.shared
import kotlinx.android.synthetic.main.mf_act.*
import kotlinx.android.synthetic.main.mf_level_item.view.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment

class MFActTest : ServerTest() {
    /**
     * Assigned either by start() or directly inside a test, and destroy() reads it after every
     * test, so each test must assign it.
     */
    private lateinit var screen: ActivityController<MFAct>

    private fun start(): MFAct {
        signIn()
        screen = Robolectric.buildActivity(MFAct::class.java).setup()
        return screen.get().also { act -> waitUntil { act.fmAdp.itemCount == 3 } }
    }

    @After
    fun destroy() {
        screen.destroy()
    }

    @Test
    fun showsLevelsEditsAndSharesPoster() {
        SPStaticUtils.put("enterpriseId", 618) // as SplashAct keeps the store's id
        grantStorage()
        // Mounted storage and the granted permissions are what the later download step relies on
        // to end in the save-succeeded toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val act = start()
        val row = act.rv_mf.row(1)
        assertEquals("银卡会员", row.mf_level_name.text)
        assertEquals("奖励：满100.0减10.0券 1张", row.mf_level_reward.text)
        assertEquals("每月5日自动发券到微信的会员账户内（首次激活立即到账）", act.auto_send.text)

        act.edit_market.performClick()
        val edit = nextStarted()
        assertEquals(MFMarketAct::class.java.name to "mf", edit.component?.className to edit.getStringExtra("class"))

        act.button_mid.performClick()
        waitUntil { posterDialog() != null }
        val dialog = posterDialog()!!
        dialog.findViewById<View>(R.id.wx_share).performClick()
        // The chooser wraps the real share intent, and shared() pulls out its text and the chooser
        // title. The text must be the poster URL under the test server's baseUrl, and the dialog
        // must have closed once sharing started.
        assertEquals("${server.baseUrl}files/poster.png" to "分享到微信好友", nextStarted().shared())
        assertFalse(dialog.isShowing)

        // Sharing dismissed the first dialog, so the poster button is tapped again to get a fresh
        // dialog for the download.
        act.button_mid.performClick()
        waitUntil { posterDialog() != null }
        posterDialog()!!.findViewById<View>(R.id.poster_download).performClick()
        waitUntil { toast() == "图片保存成功" }
    }

    @Test
    fun stopMarketDoesNothingBeforeALoad() {
        // With the fission load failing, stop_market has nothing to toggle. edit_market still
        // starts its screen with class "mf".
        server.broken += "ysb/m/crm/fission/get"
        signIn()
        screen = Robolectric.buildActivity(MFAct::class.java).setup()
        screen.get().stop_market.performClick()
        screen.get().edit_market.performClick()
        assertEquals("mf", nextStarted().getStringExtra("class"))
    }

    @Test
    fun stopMarketEnablesOrDisablesByStatus() {
        val act = start()
        assertEquals("停用营销", act.stop_market.text)
        act.stop_market.performClick()
        waitUntil { act.stop_market.text == "启用营销" }
        // Stopping writes status 9 and the label then offers enabling; enabling again writes 2.
        assertEquals(9, server.fission!!["status"].asInt)
        act.stop_market.performClick()
        waitUntil { act.stop_market.text == "停用营销" }
        assertEquals(2, server.fission!!["status"].asInt)

        // Status 1 is shown like 9, with the label offering to enable, and enabling from it also
        // writes 2. The pause and resume is what lets the screen pick up the changed status.
        server.fission!!.addProperty("status", 1)
        screen.pause().resume()
        waitUntil { act.stop_market.text == "启用营销" }
        act.stop_market.performClick()
        waitUntil { act.stop_market.text == "停用营销" }
        assertEquals(2, server.fission!!["status"].asInt)
    }

    @Test
    fun posterThatIsNoImageIsReportedNotSaved() {
        SPStaticUtils.put("enterpriseId", 618)
        grantStorage()
        // The served poster becomes plain text bytes, and the download must then end in the
        // save-failed toast instead of the success one.
        server.files["poster.png"] = "not an image".toByteArray()
        val act = start()
        act.button_mid.performClick()
        waitUntil { posterDialog() != null }
        posterDialog()!!.findViewById<View>(R.id.poster_download).performClick()
        waitUntil { toast() == "图片保存失败" }
    }
}
