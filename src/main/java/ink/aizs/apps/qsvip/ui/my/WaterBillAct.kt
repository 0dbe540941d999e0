/*
 * Hosts WaterBillFra in the content root. The fragment is added only on a fresh start, because
 * after recreation the fragment manager restores the existing one.
 */
package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle

import ink.aizs.apps.qsvip.base.BaseActivity

/**
 * The bill records on a screen of their own.
 */
class WaterBillAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setKtToolbar("账单", true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, WaterBillFra.instance()).commit()
        }
    }
}
