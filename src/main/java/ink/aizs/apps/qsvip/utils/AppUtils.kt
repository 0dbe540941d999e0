package ink.aizs.apps.qsvip.utils

import android.os.CountDownTimer
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/**
 * App-wide helpers for the account screens.
 */
object AppUtils {
    /**
     * After a code was sent: the button counts down 60 seconds and stays disabled until the end,
     * or until the screen closes.
     */
    fun timer(textView: TextView, activity: AppCompatActivity) {
        val label = textView.text
        textView.isEnabled = false
        object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                if (activity.isFinishing) cancel() else textView.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                textView.text = label
                textView.isEnabled = true
            }
        }.start()
    }
}
