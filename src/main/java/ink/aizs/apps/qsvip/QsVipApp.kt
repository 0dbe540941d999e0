/*
 * Android runs onCreate once per process, before any activity, so the utility library gets its
 * context and Logger its adapter here.
 */
package ink.aizs.apps.qsvip

import android.app.Application

import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

/**
 * Initialises the served libraries before any screen.
 */
class QsVipApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
    }
}
