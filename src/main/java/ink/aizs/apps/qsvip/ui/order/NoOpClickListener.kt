/*
 * Shared click listener whose onClick does nothing, for views that need a handler but no action.
 */
package ink.aizs.apps.qsvip.ui.order

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View) {}
}
