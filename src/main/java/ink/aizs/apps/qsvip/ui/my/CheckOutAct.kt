/*
 * Top-up screen with two payment rows, rl_wx and rl_ali. Both rows are registered to this
 * activity's onClick, which tells them apart by the clicked view's id.
 */
package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity

class CheckOutAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.check_out_act)
        setKtToolbar("充值", true)

        findViewById<RelativeLayout>(R.id.rl_wx).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_ali).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.rl_wx -> {

            }
            R.id.rl_ali -> {

            }
        }
    }


}
