/*
 * Builds two tabs over a ViewPager from parallel title and fragment lists, and fills the options
 * menu from screens at run time. onOptionsItemSelected turns a menu id back into an index of
 * screens and starts that activity; any other id goes to BaseActivity.
 */
package ink.aizs.apps.qsvip.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.base.BaseFragmentPagerAdapter
import ink.aizs.apps.qsvip.ui.drainage.member_fission.MFAct
import ink.aizs.apps.qsvip.ui.drainage.rec.RecGiftAct
import ink.aizs.apps.qsvip.ui.my.CapitalAct
import ink.aizs.apps.qsvip.ui.my.CheckOutAct
import ink.aizs.apps.qsvip.ui.my.InviteTeamMemberAct
import ink.aizs.apps.qsvip.ui.my.ServiceAgreementAct
import ink.aizs.apps.qsvip.ui.my.SettingsAct
import ink.aizs.apps.qsvip.ui.my.UserInfoAct
import ink.aizs.apps.qsvip.ui.my.purchase.PurchaseFra
import ink.aizs.apps.qsvip.ui.order.OrderFra

import kotlinx.android.synthetic.main.main_act.*

/**
 * The merchant's hub: orders and purchases in tabs, the other screens in the options menu.
 */
class MainActivity : BaseActivity() {

    private val titles = listOf("订单", "采购")
    // Index 0 of fragments pairs with index 0 of titles, so the two lists must keep the same
    // order.
    private val fragments: List<Fragment> = listOf(OrderFra.instance(), PurchaseFra.instance(""))

    /**
     * Menu titles and the screens they open; an item's id is its index here.
     */
    private val screens = listOf(
        "个人信息" to UserInfoAct::class.java,
        "设置" to SettingsAct::class.java,
        "资金" to CapitalAct::class.java,
        "充值" to CheckOutAct::class.java,
        "邀请成员" to InviteTeamMemberAct::class.java,
        "服务协议" to ServiceAgreementAct::class.java,
        "会员裂变" to MFAct::class.java,
        "推荐有礼" to RecGiftAct::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_act)
        setKtToolbar(getString(R.string.app_name))
        view_pager.adapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        // setupWithViewPager makes one tab per page and names it through the adapter's
        // getPageTitle.
        tab_layout.setupWithViewPager(view_pager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        screens.forEachIndexed { i, screen -> menu.add(Menu.NONE, i, i, screen.first) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With eight screens, ids 0 to 7 open a screen; any other id, such as android.R.id.home,
        // makes getOrNull return null.
        val screen = screens.getOrNull(item.itemId) ?: return super.onOptionsItemSelected(item)
        startActivity(Intent(activity, screen.second))
        return true
    }
}
