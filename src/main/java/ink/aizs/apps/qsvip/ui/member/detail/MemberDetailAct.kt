/*
 * Shows one member's profile above four history tabs. onCreate builds four MemberDetailFra pages
 * to match tabTitle, binds them to the ViewPager and TabLayout, wires the click listener, and then
 * calls memberGet with the "id" string extra from the Intent. The response is read as raw JSON,
 * and its status field decides the outcome: 200 maps it to MemberDetailBean and fills the header
 * views, 403 opens the login screen, and 201 toasts an error. The showMore flag and onClick keep
 * the expandable section and its label in step.
 */
package ink.aizs.apps.qsvip.ui.member.detail

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.base.BasePageAdapter
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.member.MemberDetailBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct
import ink.aizs.apps.qsvip.widget.GlideRoundTransform

import kotlinx.android.synthetic.main.member_detail_act.*

import org.json.JSONObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberDetailAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "MemberDetailAct"
    }

    private lateinit var basePageAdapter: BasePageAdapter
    /**
     * Titles in tab order. Each index matches the fragment added at the same position in onCreate,
     * so both lists must change together.
     */
    private val tabTitle = mutableListOf("会员订单", "积分纪录", "充值记录", "消费记录")
    /**
     * True while ll_show_more is visible; onClick flips it together with the view and the label
     * text.
     */
    var showMore = false
    val fragments: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置Activity视图
        setContentView(R.layout.member_detail_act)
        setKtToolbar("会员详情")
        // Each page gets its tab number as a string, "1" to "4", which the fragment later sends to
        // the server.
        fragments.add(MemberDetailFra.instance("1"))
        fragments.add(MemberDetailFra.instance("2"))
        fragments.add(MemberDetailFra.instance("3"))
        fragments.add(MemberDetailFra.instance("4"))
        basePageAdapter = BasePageAdapter(supportFragmentManager, fragments, tabTitle)
        // setupWithViewPager listens for adapter changes by default, so the tabs fill in once the
        // adapter is set on the next line.
        tab_layout.setupWithViewPager(view_pager)
        view_pager.adapter = basePageAdapter
        send_coupon.setOnClickListener(this)
        send_sms.setOnClickListener(this)
        llc_show_or_hide.setOnClickListener(this)
        memberGet()
    }

    /**
     * The expanded state shows ll_show_more with the label 收起. The collapsed state hides it as
     * GONE, so it takes no space, with the label 展开.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llc_show_or_hide -> {
                if (showMore) {
                    ll_show_more.visibility = View.GONE
                    show_or_hide.text = "展开"
                    showMore = false
                } else if (!showMore) {
                    ll_show_more.visibility = View.VISIBLE
                    show_or_hide.text = "收起"
                    showMore = true
                }
            }
        }
    }

    private fun memberGet() {
        // The cast throws if the Intent carries no "id" string extra, so callers must always
        // supply it.
        ApiStore.create().memberGet(intent.getStringExtra("id") as String)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    // Retrofit leaves body() null for non-2xx responses, so those skip all
                    // handling below; string() consumes the body, so it is read only here.
                    val result = response.body()?.string()
                    Logger.d("success:$result")
                    if (result != null) {
                        try {
                            // getInt throws if status is missing or not a number, and the catch
                            // below swallows that. Status values other than 200, 403 and 201 are
                            // ignored.
                            when (JSONObject(result).getInt("status")) {
                                200 -> {
                                    val re =
                                        Gson().fromJson(
                                            result,
                                            MemberDetailBean::class.java
                                        )
                                    val options = RequestOptions().apply {
                                        this.placeholder(R.color.windowBackground)
                                        this.error(R.color.windowBackground)
                                        this.diskCacheStrategy(DiskCacheStrategy.ALL)
                                        this.fallback(R.color.windowBackground)
                                        /*加载圆形图片*/
                                        this.transform(GlideRoundTransform(getActivity()))
                                    }
                                    Glide
                                        .with(getActivity())
                                        .load(re.rows.photo)
                                        .apply(options)
                                        .into(crm_avatar)
                                    crm_name.text = re.rows.name
                                    // Any other gender value leaves the icon as the layout defines
                                    // it.
                                    when (re.rows.gender) {
                                        "男" -> gender.setImageResource(R.mipmap.male)
                                        "女" -> gender.setImageResource(R.mipmap.female)
                                    }
                                    mobile.text = re.rows.mobile
                                    crm_level.text = re.rows.level
                                    crm_credit.text = re.rows.dqjf.toString()
                                    // Amount fields are shown as their toString text followed by
                                    // the 元 unit.
                                    crm_balance.text = re.rows.chargeMoney.toString() + "元"
                                    crm_order.text = re.rows.countOrder.toString()
                                    crm_consume.text = re.rows.cz_xfje.toString() + "元"
                                    crm_label.text = "无"
                                    crm_server.text = "无"
                                    crm_birthday.text = re.rows.birthday
                                    crm_address.text =
                                        re.rows.province + re.rows.city + re.rows.county + re.rows.address
                                    crm_remark.text = re.rows.remark
                                }
                                // Opens the login screen with a status extra of 403. This activity
                                // is not finished, so it stays beneath the login screen.
                                403 -> {
                                    startActivity(
                                        Intent(
                                            getActivity(),
                                            LoginAct::class.java
                                        ).apply { putExtra("status", 403) })
                                }
                                // Status 201 carries an error body mapped to ErrorInfo, and its
                                // message is shown as a short toast.
                                201 -> {
                                    val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Network or conversion failures only log the message; the header views keep their
                // layout defaults.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :" + t.message)
                }
            })
    }

}
