package ink.aizs.apps.qsvip.ui.order

import android.view.View

/**
 * Click listener that does nothing when tapped.
 */
internal object SkuNoOpClick : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
