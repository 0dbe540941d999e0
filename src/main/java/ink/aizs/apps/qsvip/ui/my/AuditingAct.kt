/*
 * Shows a fixed notice in the shared tip_act layout that the submitted sign-up details are under
 * review; this screen sets only the toolbar title and that text.
 */
package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity

import kotlinx.android.synthetic.main.tip_act.*

/**
 * The merchant's sign-up is being reviewed.
 */
class AuditingAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tip_act)
        setKtToolbar("审核中")
        tip_text.text = "入驻资料已提交，正在审核中，请耐心等待"
    }
}
