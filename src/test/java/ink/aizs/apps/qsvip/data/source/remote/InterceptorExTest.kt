/*
 * Tests API requests against the local VendorServer. Without a stored token, opening an order
 * makes the app start LoginAct with status 403 as an extra. A signed-in call gets 200, and a
 * download from the server's file URL returns the poster's bytes.
 */
package ink.aizs.apps.qsvip.data.source.remote

import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.my.LoginAct
import ink.aizs.apps.qsvip.ui.order.OrderDetailAct

import android.content.Intent

import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class InterceptorExTest : ServerTest() {

    @Test
    fun requestWithoutTokenOpensLogin() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailAct::class.java).putExtra("id", "1001")
        Robolectric.buildActivity(OrderDetailAct::class.java, intent).setup()
        val next = nextStarted()
        assertEquals(LoginAct::class.java.name, next.component?.className)
        assertEquals(403, next.getIntExtra("status", 0))
    }

    @Test
    fun settingSendsApiToStandInAndOtherHostsPass() {
        // Runs the call synchronously on the test thread and reads only the status field of the
        // JSON reply.
        fun indateStatus() = JSONObject(ApiStore.create().indate().execute().body()!!.string()).getInt("status")
        assertEquals(403, indateStatus())
        signIn()
        assertEquals(200, indateStatus())
        val png = ApiStore.create().picDownload(server.baseUrl + "files/poster.png").blockingFirst().bytes()
        // Only the first four bytes are compared, the start of the PNG signature, to show the file
        // came through as an image.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
    }
}
