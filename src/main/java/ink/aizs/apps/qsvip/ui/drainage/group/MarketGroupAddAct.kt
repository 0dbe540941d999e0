/*
 * Takes a Serializable campaign record from the Intent, lets the user edit its title, then posts
 * it and acts on the status inside the JSON reply. Subclasses such as MarketSecKillAddAct override
 * only title() and add(), so the form, the check and the reply handling stay shared. record is set
 * in onCreate before the save button can reach add().
 */
package ink.aizs.apps.qsvip.ui.drainage.group

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.drainage.group.MarketGroupAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct

import kotlinx.android.synthetic.main.market_add_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Creates a community group campaign from a template's record: the extra that "class" names holds
 * it, and the user may retitle it.
 */
open class MarketGroupAddAct : BaseActivity() {

    lateinit var record: MarketSecKillBean.RowsBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_add_act)
        setKtToolbar(title(), true)
        // The caller passes the record under some key and passes that key in the "class" extra;
        // the cast expects a MarketSecKillBean.RowsBean.
        record = intent.getSerializableExtra(intent.getStringExtra("class")) as MarketSecKillBean.RowsBean
        market_title.setText(record.title)
        market_save.setOnClickListener {
            // isSpace counts null, empty and whitespace-only text alike, so a title of only spaces
            // is refused before any request.
            if (StringUtils.isSpace(market_title.text.toString())) {
                ToastUtils.showShort("请输入活动标题")
            } else {
                // This is set before save() because add() builds the request body from
                // record.title.
                record.title = market_title.text.toString()
                save()
            }
        }
    }

    open fun title() = "新建社群推广"

    open fun add(): Call<ResponseBody> =
        ApiStore.create().drainageGroupAdd(MarketGroupAddBean(record.title, record.mainPhoto))

    private fun save() {
        add().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("market-add-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives no body for non-2xx HTTP replies, so those end here without any
                // message.
                val json = response.body()?.string() ?: return
                Logger.d("market-add-success:$json")
                try {
                    // Status 201 shows ErrorInfo's errorMessage, and 403 opens LoginAct with that
                    // status; other values change nothing on screen.
                    when (JSONObject(json).getInt("status")) {
                        200 -> {
                            ToastUtils.showShort("创建成功")
                            finish()
                        }
                        201 -> ToastUtils.showShort(Gson().fromJson(json, ErrorInfo::class.java).errorMessage)
                        403 -> startActivity(Intent(activity, LoginAct::class.java).putExtra("status", 403))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
