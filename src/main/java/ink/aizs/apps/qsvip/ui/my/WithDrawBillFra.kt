package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import ink.aizs.apps.qsvip.R

import kotlinx.android.synthetic.main.recycler_view.view.*

/**
 * Withdrawal records. The API has no endpoint for them, so the page shows the empty state.
 */
class WithDrawBillFra : Fragment() {

    companion object {
        fun instance(): WithDrawBillFra = WithDrawBillFra()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recycler_view, container, false)
        view.no_data.visibility = View.VISIBLE
        return view
    }
}
