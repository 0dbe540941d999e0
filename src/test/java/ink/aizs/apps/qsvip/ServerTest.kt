package ink.aizs.apps.qsvip

import android.content.Intent
import android.os.Looper
import android.widget.TextView

import com.blankj.utilcode.util.SPStaticUtils

import ink.aizs.apps.qsvip.server.VendorServer

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Base of the tests that talk to the server stand-in: Robolectric hosts the app, VendorServer
 * answers on 127.0.0.1, and the qsvip.base_url setting points ApiStore at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    lateinit var server: VendorServer

    @Before
    fun startServer() {
        // utilcode keeps its SharedPreferences across tests
        SPStaticUtils.clear()
        server = VendorServer().start()
        System.setProperty("qsvip.base_url", server.baseUrl)
    }

    @After
    fun stopServer() {
        System.clearProperty("qsvip.base_url")
        server.stop()
    }

    /** Signs the seeded account in, as LoginAct does. */
    fun signIn() = SPStaticUtils.put("token", server.token())

    /** Runs the main looper until the condition holds: replies arrive from OkHttp's threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Runs the main looper until no request is in flight and every reply's callback has run, for
     * replies that change nothing to wait on. OkHttp names a call's thread after its URL while the
     * call runs; an idle dispatcher thread waits with a timeout.
     */
    fun awaitReplies() = waitUntil {
        Thread.getAllStackTraces().keys.none {
            it.name.startsWith("OkHttp http") || it.name == "OkHttp Dispatcher" && it.state != Thread.State.TIMED_WAITING
        } && shadowOf(Looper.getMainLooper()).isIdle
    }

    /** The next screen that the app started, waiting for it. */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        waitUntil {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** The text of the latest toast: utilcode's ToastUtils puts it in the toast's own view. */
    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        val view = ShadowToast.getLatestToast()?.view ?: return ShadowToast.getTextOfLatestToast()?.toString()
        return view.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }
}
