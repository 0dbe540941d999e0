/*
 * Reuses the tip_act layout for a welcome message and makes its button visible. The button opens
 * MainActivity and finishes this screen, so Back from the main screen does not come back to the
 * welcome page.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.ui.MainActivity

import kotlinx.android.synthetic.main.tip_act.*

/**
 * Welcomes a merchant that has just signed up and leads into the main screen.
 */
class QSGuideAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tip_act)
        setKtToolbar("轻奢VIP")
        tip_text.text = "欢迎入驻轻奢VIP，开始管理订单、会员与营销"
        tip_button.text = "开始使用"
        tip_button.visibility = View.VISIBLE
        tip_button.setOnClickListener {
            startActivity(Intent(activity, MainActivity::class.java))
            finish()
        }
    }
}
