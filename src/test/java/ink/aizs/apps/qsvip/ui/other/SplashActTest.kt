/*
 * Robolectric tests of the splash screen's routing across first run, sign-in and account or
 * enterprise states, and of its failure cases. routed marks the guide as seen and opens SplashAct,
 * then waits for its delayed message. It then steps the clock, asserting that nothing has started
 * at 1.9 s and that a screen starts at 2 s. enterprise and the route table edit the fake server's
 * account JSON, or shared preferences, in place before each routed call. Those edits accumulate,
 * so each entry sees the ones above it and the table's order matters.
 */
package ink.aizs.apps.qsvip.ui.other

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper

import com.blankj.utilcode.util.SPStaticUtils
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer

import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.MainActivity
import ink.aizs.apps.qsvip.ui.my.AuditFailAct
import ink.aizs.apps.qsvip.ui.my.AuditSuccessAct
import ink.aizs.apps.qsvip.ui.my.AuditingAct
import ink.aizs.apps.qsvip.ui.my.EVPIAct
import ink.aizs.apps.qsvip.ui.my.LoginAct
import ink.aizs.apps.qsvip.ui.my.QSGuideAct

import java.net.InetSocketAddress
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SplashActTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the splash of a device that has seen the guide and lets its 2 s delay pass. */
    private fun routed(): Intent {
        SPStaticUtils.put("is_welcome", true)
        val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        // The handler's message 0 must be queued before the clock steps, so the 1.9 s and 2 s
        // marks count from it.
        waitUntil { splash.handler.hasMessages(0) }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900))
        // peek leaves the started intent queued, so nextStarted below still finds it.
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        return nextStarted()
    }

    /**
     * Gson's addProperty stores a null value as JSON null, which is how a table entry clears a
     * field.
     */
    private fun enterprise(state: Int, vararg fields: Pair<String, String?>) =
        server.account()!!.getAsJsonObject("enterprise").apply {
            addProperty("state", state)
            for ((k, v) in fields) addProperty(k, v)
        }

    @Test
    fun firstRunOpensWelcome() {
        // Without is_welcome in preferences, the welcome screen opens at once and the splash
        // finishes.
        val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        assertEquals(WelcomeAct::class.java.name, nextStarted().component?.className)
        assertEquals(true, splash.isFinishing)
    }

    @Test
    fun eachRouteOpensItsScreen() {
        // Not yet signed in, the splash routes to login.
        assertEquals(LoginAct::class.java.name, routed().component?.className)
        signIn()
        assertEquals(MainActivity::class.java.name, routed().component?.className)
        // The route to the hub also stores the enterprise's name, contact and logo in preferences.
        assertEquals(listOf("晓月生活馆", "张晓", server.account()!!["enterprise"].asJsonObject["logo"].asString),
            listOf("enter_name", "contactor", "enter_logo").map { SPStaticUtils.getString(it) })
        assertEquals(618, SPStaticUtils.getInt("enterpriseId"))
        val a = server.account()!!
        // Reading down the table: state 0 goes to the hub, but to the guide once membershipIds and
        // allianceIds are null. State 3 goes to the auditing screen. A stored isFirst sends state
        // 6 to the audit-success screen, and opening that screen once sends the next splash to the
        // hub.
        val routes = listOf<Pair<() -> Any?, Class<*>>>(
            { enterprise(0) } to MainActivity::class.java,
            { enterprise(0, "membershipIds" to null, "allianceIds" to null) } to QSGuideAct::class.java,
            { enterprise(3) } to AuditingAct::class.java,
            { enterprise(6) } to MainActivity::class.java,
            { SPStaticUtils.put("isFirst", true) } to AuditSuccessAct::class.java,
            { Robolectric.buildActivity(AuditSuccessAct::class.java).setup() } to MainActivity::class.java,
            { a.add("enterprise", JsonNull.INSTANCE) } to EVPIAct::class.java,
            { a.addProperty("isAccLimited", true) } to AuditingAct::class.java,
            { a.remove("appID") } to EVPIAct::class.java
        )
        for ((setUp, screen) in routes) {
            setUp()
            assertEquals(screen.name, routed().component?.className)
        }
        // appID and isAccLimited are restored, and the enterprise is swapped for one in state 5
        // with a remark, which should route to the audit-fail screen with the remark as reason.
        a.addProperty("appID", "YOUR_APP_ID")
        a.addProperty("isAccLimited", false)
        a.add("enterprise", JsonObject().apply { addProperty("id", 9); addProperty("state", 5); addProperty("remark", "证照不清晰") })
        val fail = routed()
        assertEquals(AuditFailAct::class.java.name, fail.component?.className)
        assertEquals("证照不清晰", fail.getStringExtra("reason"))
    }

    @Test
    fun noNetworkOrRefusalToastsAndStays() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // With no active network the splash toasts and stays open.
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        assertEquals("网络异常，请检查网络", toast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(offline.isFinishing)

        shadowOf(cm).setActiveNetworkInfo(network)
        // A JDK HttpServer on a free port (port 0) answers every path with an HTTP 200 reply whose
        // body carries status 201 and an error message.
        val refusing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = """{"status":201,"errorMessage":"账号已停用"}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty("qsvip.base_url", "http://127.0.0.1:${refusing.address.port}/")
        try {
            SPStaticUtils.put("is_welcome", true)
            val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
            waitUntil { splash.handler.hasMessages(0) }
            // Two seconds let the delayed route run and make its request to the refusing server.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitUntil { toast() == "账号已停用" }
            assertNull(shadowOf(app).nextStartedActivity)
            assertFalse(splash.isFinishing)
        } finally {
            // Stopped in finally, so the server's port is released even when an assertion fails.
            refusing.stop(0)
        }
    }
}
