/*
 * Shows the service agreement by loading a bundled HTML file from the app's assets into the
 * layout's web view.
 */
package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity

import kotlinx.android.synthetic.main.web_view.*

class ServiceAgreementAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.web_view)
        setKtToolbar("服务协议")

        web_view.loadUrl("file:///android_asset/service_agreement.html")
    }
}
