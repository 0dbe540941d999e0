package ink.aizs.apps.qsvip.base

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Base of the paged list fragments: the page asked for, the page count and the refresh spinner.
 */
open class BaseFragment : Fragment() {
    var page = 1
    var totalPage = 1

    fun stopRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        swipeRefreshLayout.isRefreshing = false
    }
}
