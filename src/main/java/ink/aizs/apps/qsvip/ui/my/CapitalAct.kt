/*
 * Resource screen that shows two record lists in tabs: flow records from WaterBillFra and
 * withdrawal records from WithDrawBillFra. The lists sit in a ViewPager linked to a TabLayout.
 * titles and fragments are parallel lists handed to BaseFragmentPagerAdapter, so index 0 and index
 * 1 each pair a title with a fragment. Changing page rewrites the intro line tb_intro. The options
 * menu reuses menu_delete, retitles its first item, and uses that item to open WaterBillAct.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.base.BaseFragmentPagerAdapter

import kotlinx.android.synthetic.main.capital_act.*

class CapitalAct : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    // The order must match fragments, because the adapter receives both lists and pages are
    // identified by position.
    val titles = listOf("流水记录", "提现记录")
    var fragments: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.capital_act)
        setKtToolbar("资金", true)


        fragments.add(WaterBillFra.instance())
        fragments.add(WithDrawBillFra.instance())
        view_pager.adapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        tab_layout.setupWithViewPager(view_pager)

        view_pager.addOnPageChangeListener(this)
        findViewById<TextView>(R.id.withdraw).setOnClickListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // The positions follow the fragment order: 0 is the flow list and 1 is the withdrawal list.
    // Any other position leaves the text unchanged.
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                tb_intro.text = "以下为近期流水记录"
            }
            1 -> {
                tb_intro.text = "以下为近期提现记录"
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onClick(view: View) {
        when (view.id) {
        }
    }


    //加载 menu 布局
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_delete, menu)
        // This assumes menu_delete has at least one item. Its first item is relabelled as the bill
        // entry.
        menu.getItem(0).title = "账单"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The relabelled item keeps the id delete, and that id is what opens WaterBillAct.
            R.id.delete -> {
                startActivity(Intent(getActivity(), WaterBillAct::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
