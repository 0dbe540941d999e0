/*
 * Dialog button listener that dismisses its dialog, whichever button index was clicked.
 */
package ink.aizs.apps.qsvip.ui.order

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
