package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.SPStaticUtils

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.ui.MainActivity

import kotlinx.android.synthetic.main.tip_act.*

/**
 * The sign-up was approved; the merchant goes on to the main screen.
 */
class AuditSuccessAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tip_act)
        // Shown once: later launches open MainActivity.
        SPStaticUtils.remove("isFirst")
        setKtToolbar("审核通过")
        tip_text.text = "恭喜，入驻审核已通过"
        tip_button.text = "进入首页"
        tip_button.visibility = View.VISIBLE
        tip_button.setOnClickListener {
            startActivity(Intent(activity, MainActivity::class.java))
            finish()
        }
    }
}
