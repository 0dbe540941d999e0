package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity

import kotlinx.android.synthetic.main.web_view.*

/**
 * The user agreement that registering accepts, from a bundled HTML asset.
 */
class PoliceAgreementAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view)
        setKtToolbar("用户协议", true)
        web_view.loadUrl("file:///android_asset/police_agreement.html")
    }
}
