package ink.aizs.apps.qsvip.base

/**
 * A BaseFragment for pagers: onFirstUserVisible runs once, when the page is first shown to the user.
 */
@Suppress("DEPRECATION")
open class BaseLazyFragment : BaseFragment() {
    private var firstVisible = true

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) dispatchFirstVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) dispatchFirstVisible()
    }

    private fun dispatchFirstVisible() {
        if (firstVisible) {
            firstVisible = false
            onFirstUserVisible()
        }
    }

    open fun onFirstUserVisible() {
    }
}
