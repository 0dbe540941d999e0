/*
 * Shows the app name over its version name on the shared tip layout; the Up arrow finishes the
 * screen through BaseActivity.
 */
package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle

import com.blankj.utilcode.util.AppUtils

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity

import kotlinx.android.synthetic.main.tip_act.*

/**
 * The app's name and version.
 */
class AboutAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tip_act)
        setKtToolbar("关于我们", true)
        tip_text.text = "${getString(R.string.app_name)}\n版本 ${AppUtils.getAppVersionName()}"
    }
}
