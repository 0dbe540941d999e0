package ink.aizs.apps.qsvip.ui.order

import android.view.View

/**
 * Stateless singleton click handler; clicks have no effect.
 */
internal object NoOpClickListener5 : View.OnClickListener {

    override fun onClick(view: View) {

    }
}
