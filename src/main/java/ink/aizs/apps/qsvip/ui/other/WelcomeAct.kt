/*
 * Shows a three-page image guide once and marks it as seen so that SplashAct skips it later. The
 * status bar is made transparent and the guide layout is pushed down by the bar's height. Each
 * page change shows exactly one of three overlay layouts, and the enter button opens LoginAct and
 * closes the guide.
 */
package ink.aizs.apps.qsvip.ui.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGAGuideLinkageLayout
import cn.bingoogolapple.bgabanner.BGALocalImageSize

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.github.zackratos.ultimatebar.UltimateBar

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.ui.my.LoginAct

class WelcomeAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome_act)
        // The flag is set on creation, not on the enter tap, so leaving the guide early still
        // skips it on the next launch.
        SPStaticUtils.put("is_welcome", true)
        UltimateBar.with(this)
            .statusDrawable(ContextCompat.getDrawable(this, R.color.colorTranslucent)).create().transparentBar()

        val layoutParams = findViewById<BGAGuideLinkageLayout>(R.id.bga_guide_layout).layoutParams
        // Copying the old params keeps the layout's width and height. The new topMargin places the
        // guide below the transparent status bar.
        val params = RelativeLayout.LayoutParams(layoutParams)
        params.topMargin = BarUtils.getStatusBarHeight()
        findViewById<BGAGuideLinkageLayout>(R.id.bga_guide_layout).layoutParams = params

        // The three images are given in order, so banner positions 0, 1 and 2 match the
        // welcome_01, welcome_02 and welcome_03 overlays switched below.
        findViewById<BGABanner>(R.id.welcome_banner).setData(BGALocalImageSize(720, 1280, 320f, 640f), ImageView.ScaleType.CENTER_CROP, R.mipmap.welcome_01, R.mipmap.welcome_02, R.mipmap.welcome_03)

        //ViewPager切换事件
        findViewById<BGABanner>(R.id.welcome_banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                //当切换到第几页时触发，可以在这里写出每个页面不一样的特效。
                when {
                    // Each branch hides the other two overlays, so exactly one is visible. Any
                    // position outside 0 to 2 would leave the visibility unchanged.
                    position == 0 -> {
                        findViewById<RelativeLayout>(R.id.welcome_01).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.welcome_02).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.welcome_03).visibility = View.GONE
                    }
                    position == 1 -> {
                        findViewById<RelativeLayout>(R.id.welcome_01).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.welcome_02).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.welcome_03).visibility = View.GONE
                    }
                    position == 2 -> {
                        findViewById<RelativeLayout>(R.id.welcome_01).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.welcome_02).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.welcome_03).visibility = View.VISIBLE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        //设置进入按钮的点击事件
        findViewById<BGABanner>(R.id.welcome_banner).setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, 0, object : BGABanner.GuideDelegate {
            override fun onClickEnterOrSkip() {

                // Goes to LoginAct rather than back to SplashAct, and finish() removes the guide
                // from the back stack.
                startActivity(Intent(this@WelcomeAct, LoginAct::class.java))
                finish()
            }
        })
    }
}
