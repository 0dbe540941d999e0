/*
 * Shows the refusal on the tip layout with a button that opens EVPIAct and finishes this screen,
 * so going back from there skips this notice.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity

import kotlinx.android.synthetic.main.tip_act.*

/**
 * The sign-up was refused for the "reason" extra; the merchant can fill it in again.
 */
class AuditFailAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tip_act)
        setKtToolbar("审核未通过")
        // A missing reason extra leaves the text after the colon empty instead of printing null.
        tip_text.text = "审核未通过：${intent.getStringExtra("reason") ?: ""}"
        tip_button.text = "重新提交"
        tip_button.visibility = View.VISIBLE
        tip_button.setOnClickListener {
            startActivity(Intent(activity, EVPIAct::class.java))
            finish()
        }
    }
}
