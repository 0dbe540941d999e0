package ink.aizs.apps.qsvip

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper

import androidx.viewpager.widget.ViewPager

import ink.aizs.apps.qsvip.ui.MainActivity
import ink.aizs.apps.qsvip.ui.my.LoginAct
import ink.aizs.apps.qsvip.ui.other.SplashAct
import ink.aizs.apps.qsvip.ui.other.WelcomeAct

import java.io.File
import java.time.Duration

import kotlinx.android.synthetic.main.login_act.*
import kotlinx.android.synthetic.main.welcome_act.*

import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start as a first-time user's device runs it: SplashAct routes, the user swipes the
 * guide, signs in with the seeded account, and SplashAct routes on to MainActivity. Each screen
 * reached is printed and drawn to target/start/<n>-<Screen>.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTour : ServerTest() {
    private var shots = 0

    @Test
    fun start() {
        var act: Activity = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        while (true) {
            settle()
            println("screen: ${act.javaClass.simpleName}")
            shot(act)
            when (act) {
                is MainActivity -> return
                is WelcomeAct -> {
                    val pager = act.welcome_banner.getChildAt(0) as ViewPager
                    for (page in 1 until pager.adapter!!.count) pager.setCurrentItem(page, false)
                    settle()
                    shot(act)
                    act.btn_guide_enter.performClick()
                }
                is LoginAct -> {
                    act.login_mobile.setText("13800000000")
                    act.login_password.setText("abc123")
                    act.login.performClick()
                }
            }
            val next = next()
            @Suppress("UNCHECKED_CAST")
            act = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
    }

    /** The next screen the app opens, letting delays run (100 ms of device time a step). */
    private fun next(): Intent {
        var intent: Intent? = null
        waitUntil {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Lets replies already on their way arrive. */
    private fun settle() = repeat(10) {
        shadowOf(getMainLooper()).idle()
        Thread.sleep(30)
    }

    private fun shot(act: Activity) {
        val view = act.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/${++shots}-${act.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
