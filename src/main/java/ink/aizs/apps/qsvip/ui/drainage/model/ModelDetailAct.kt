/*
 * Shows one marketing template, chosen by the "id" intent extra, and lets the user open a matching
 * WeChat mini program page or start a new campaign from it. onCreate calls apiRequest. A
 * status-200 reply fills bean and the views, then uses bean.rows.module to start one follow-up
 * request that fills groupBean, secBean or fissionBean. onClick reads those lateinit fields, so
 * what a tap does depends on which replies have already arrived. RichText's cache is set up in
 * onCreate and released in onDestroy.
 */
package ink.aizs.apps.qsvip.ui.drainage.model

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.view.flowlayout.TagFlowLayout
import com.zzhoujay.richtext.RichText
import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.drainage.ModelDetailBean
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.qsvip.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.drainage.group.MarketGroupAddAct
import ink.aizs.apps.qsvip.ui.drainage.member_fission.MFMarketAct
import ink.aizs.apps.qsvip.ui.drainage.sec_kill.MarketSecKillAddAct
import ink.aizs.apps.qsvip.ui.my.LoginAct
import ink.aizs.apps.qsvip.widget.GlideRoundTransform
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so both bottom buttons share the single onClick dispatcher,
 * which switches on the view id.
 */
class ModelDetailAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "ModelDetailAct"
    }

    /**
     * Set only by a status-200 response to the model request. Both click branches read
     * bean.rows.module, so the buttons do nothing until that response has arrived.
     */
    lateinit var bean: ModelDetailBean
    /**
     * secBean, groupBean and fissionBean are each assigned only when their own detail request
     * returns 200. Module 1 loads groupBean, 2 loads secBean and 3 loads fissionBean, and the Add
     * button reads only the one matching the module, doing nothing while it is unset.
     */
    lateinit var secBean: MarketSecKillBean
    lateinit var groupBean: MarketSecKillBean
    lateinit var fissionBean: FissionBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.model_detail_act)
        setKtToolbar("营销模版")
        // RichText.from in the model response needs this cache directory, so it must be set up
        // before apiRequest can deliver a reply.
        RichText.initCacheDir(activity!!)
        // The request is asynchronous and returns at once, so the listeners below can fire before
        // any data exists; onClick guards against that.
        apiRequest()

        findViewById<TextView>(R.id.button_left).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Both branches read bean.rows.module, which would throw
        // UninitializedPropertyAccessException before the model reply arrives, so taps are ignored
        // until then.
        if (!::bean.isInitialized) return
        when (v.id) {
            R.id.button_left -> {
                // A new IWXAPI is created on every tap of the left button.
                val api: IWXAPI = WXAPIFactory.createWXAPI(activity!!, "YOUR_WECHAT_APP_ID")
                val launchMiniProgramReq: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
                launchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                // Only modules 1 and 2 set a path. For example, module 2 with objectId 42 gives
                // "pages/goodsskill/goodsskilldetails/goodsskilldetails?id=42&ownerId=505&storeId=618".
                // For any other module the request is sent without setting a path.
                when (bean.rows.module) {
                    1 -> {
                        launchMiniProgramReq.path = "pages/group/groupdetail/groupdetail?id=" + bean.rows.objectId.toString() + "&ownerId=505&storeId=618"// 填小程序页面路径
                        Logger.d("group-path${launchMiniProgramReq.path}")
                    }
                    2 -> {
                        launchMiniProgramReq.path = "pages/goodsskill/goodsskilldetails/goodsskilldetails?id=" + bean.rows.objectId.toString() + "&ownerId=505&storeId=618"// 填小程序页面路径
                        Logger.d("sec-path${launchMiniProgramReq.path}")
                    }
                }

                launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                api.sendReq(launchMiniProgramReq)
            }
            R.id.button_mid -> {
                // Each module checks only its own follow-up bean, so a tap before that detail
                // reply arrives returns silently.
                when (bean.rows.module) {
                    1 -> {
                        if (!::groupBean.isInitialized) return
                        val marketGroupAddAct = Intent(activity!!, MarketGroupAddAct::class.java)
                        // The "class" extra tells the target screen which entry mode it is in, and
                        // the same string is the key under which the rows payload is stored.
                        // Modules 2 and 3 follow the same pattern.
                        marketGroupAddAct.putExtra("class", "model_group_add")
                        marketGroupAddAct.putExtra("model_group_add", groupBean.rows)
                        startActivity(marketGroupAddAct)
                    }
                    2 -> {
                        if (!::secBean.isInitialized) return
                        val marketSecKillAddAct = Intent(activity!!, MarketSecKillAddAct::class.java)
                        marketSecKillAddAct.putExtra("class", "model_sec_add")
                        marketSecKillAddAct.putExtra("model_sec_add", secBean.rows)
                        startActivity(marketSecKillAddAct)

                    }
                    3 -> {
                        if (!::fissionBean.isInitialized) return
                        val marketFissionAddAct = Intent(activity!!, MFMarketAct::class.java)
                        marketFissionAddAct.putExtra("class", "model_fission_add")
                        marketFissionAddAct.putExtra("model_fission_add", fissionBean.rows)
                        startActivity(marketFissionAddAct)
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun apiRequest() {
        proShow()
        // The "id" extra is required: the cast to String throws when getStringExtra returns null.
        ApiStore.create().modelDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismissing first means the progress indicator closes on every reply, including
                // replies that fail to parse below.
                proDismiss()
                // body() is null for unsuccessful HTTP codes, so nothing more happens then. A body
                // can be read only once, so the text is kept and reused for both JSONObject and
                // Gson.
                val content: String? = response.body()?.string()
                Logger.d("model-success:$content")
                if (content != null) {
                    try {
                        val jsonObject = JSONObject(content)
                        // The status read here is the server's own code inside the JSON, not the
                        // HTTP code. If "status" is missing, getInt throws JSONException, which is
                        // caught below.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // bean is assigned before the views and follow-up requests, so
                                // onClick can use it even if a later step here throws.
                                bean = Gson().fromJson(content, ModelDetailBean::class.java)

                                findViewById<TextView>(R.id.model_play).text = bean.rows.introduction
                                // Example: "a,b,c" becomes ["a","b","c"] as tags. An empty
                                // function string yields an empty list and no tags.
                                val arrF = TextUtils.split(bean.rows.function, ",").toList()
                                val adpter = ModelFAdpt(arrF, activity!!)
                                findViewById<TagFlowLayout>(R.id.rv_m_f).adapter = adpter

                                // Each module sets its own toolbar title and loads its own detail.
                                // Any other module value loads nothing extra, so the Add button
                                // does nothing.
                                when (bean.rows.module) {
                                    1 -> {
                                        setKtToolbar("优惠拼团模版")
                                        detailGroup(bean.rows.objectId.toString())
                                    }
                                    2 -> {
                                        setKtToolbar("限时秒杀模版")
                                        detailSec(bean.rows.objectId.toString())
                                    }
                                    3 -> {
                                        setKtToolbar("会员裂变模版")
                                        findViewById<TextView>(R.id.model_play).text = bean.rows.introduction
                                        detailFission()
                                    }
                                }

                                // The placeholder, the error image and the fallback for a null
                                // mainPhoto all use the same background colour.
                                val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(activity!!))
                                Glide.with(activity!!).load(bean.rows.mainPhoto).apply(options).into(findViewById<ImageView>(R.id.model_thumb))

                                findViewById<TextView>(R.id.model_type).text = bean.rows.moduleDesc
                                findViewById<TextView>(R.id.model_name).text = bean.rows.title
                                findViewById<TextView>(R.id.tip).text = bean.rows.tip
                                findViewById<TextView>(R.id.use_count).text = "${bean.rows.count}商家在使用"

                                // isSpace also treats whitespace-only text as blank, so rich_text
                                // is left untouched unless there is real content.
                                if (bean.rows.detail != null && !StringUtils.isSpace(bean.rows.detail)) {
                                    RichText.from(bean.rows.detail).singleLoad(false).into(findViewById<TextView>(R.id.rich_text))
                                }
                            }
                            // Opens the login screen with status 403 and leaves this activity open
                            // behind it.
                            403 -> {
                                val intent = Intent(activity!!, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            // Status 201 carries an ErrorInfo whose errorMessage is shown as a
                            // toast. Statuses other than 200, 403 and 201 are ignored.
                            201 -> {
                                val errorModule = Gson().fromJson(content, ErrorInfo::class.java)
                                ToastUtils.showShort(errorModule.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // Any parse or view error ends up here. bean may already be set while the
                        // views are only partly filled.
                        e.printStackTrace()
                    }
                }
            }

            // On a network failure bean stays unset, so both buttons stay inert for the life of
            // this screen.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the RichText cache and resources set up in onCreate.
        RichText.recycle()
    }

    /**
     * Called only from the module-2 branch of the model reply. It shows no progress indicator, so
     * it never dismisses one.
     */
    private fun detailSec(id: String) {
        ApiStore.create().drainageSecDetail(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val content: String? = response.body()?.string()
                Logger.d("sec----success:$content")
                if (content != null) {
                    try {
                        val jsonObject = JSONObject(content)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // This is the only place secBean is set, and only
                                // MarketSecKillAddAct receives its rows.
                                secBean = Gson().fromJson(content, MarketSecKillBean::class.java)
                            }
                            403 -> {
                                val intent = Intent(activity!!, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorModule = Gson().fromJson(content, ErrorInfo::class.java)
                                ToastUtils.showShort(errorModule.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
            }
        })
    }

    /**
     * Same flow as detailSec, but it fills groupBean. The reply is parsed with the same
     * MarketSecKillBean type.
     */
    private fun detailGroup(id: String) {
        ApiStore.create().drainageGroupDetail(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val content: String? = response.body()?.string()
                Logger.d("group----success:$content")
                if (content != null) {
                    try {
                        val jsonObject = JSONObject(content)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                groupBean = Gson().fromJson(content, MarketSecKillBean::class.java)
                            }
                            403 -> {
                                val intent = Intent(activity!!, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorModule = Gson().fromJson(content, ErrorInfo::class.java)
                                ToastUtils.showShort(errorModule.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
            }
        })
    }

    private fun detailFission() {
        // Unlike the other detail calls, this takes no id, so bean.rows.objectId plays no part for
        // module 3. Only status 200 is handled; every other status leaves fissionBean unset.
        ApiStore.create().fissionDetail().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val content: String? = response.body()?.string()
                Logger.d(TAG + "success:$content")
                if (content != null) {
                    try {
                        val jsonObject = JSONObject(content)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                fissionBean = Gson().fromJson(content, FissionBean::class.java)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A failure here only logs, and the Add button stays inert for module 3.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
            }
        })
    }
}
