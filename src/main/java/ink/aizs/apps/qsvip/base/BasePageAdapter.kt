package ink.aizs.apps.qsvip.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * BaseFragmentPagerAdapter taking the fragments before their titles.
 */
class BasePageAdapter(fm: FragmentManager, fragments: List<Fragment>, titles: List<String>) :
    BaseFragmentPagerAdapter(fm, titles, fragments)
