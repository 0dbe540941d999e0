package ink.aizs.apps.qsvip.ui.drainage

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.qsvip.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The view of row [i], once the list is laid out as on a screen. */
fun RecyclerView.row(i: Int): View {
    measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 9000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The poster dialog (dialog_poster) while it shows. */
fun posterDialog(): Dialog? =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.dialog_poster) != null }

/** The URL that a share chooser hands on, and its title. */
fun Intent.shared() = getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT) to
        getCharSequenceExtra(Intent.EXTRA_TITLE)?.toString()

fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
    .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
