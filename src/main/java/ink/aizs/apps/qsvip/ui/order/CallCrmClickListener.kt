/*
 * Click handler that passes the package order's mobile number to the activity's callCrm, reached
 * through the callback's act.
 */
package ink.aizs.apps.qsvip.ui.order

import android.view.View

import ink.aizs.apps.qsvip.data.bean.order.OrderPackageDetailBean

internal class CallCrmClickListener(
    private val callback: PackageCallback,
    private val bean: OrderPackageDetailBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        callback.act.callCrm(bean.rows.mobile)
    }
}
