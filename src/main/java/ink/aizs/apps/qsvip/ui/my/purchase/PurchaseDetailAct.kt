/*
 * Shows one purchase order by making order_item the whole content view, fetching the order for the
 * id extra and filling the views through PurchaseAdpt.bind. The progress dialog opens before the
 * request and closes in both callbacks. Status 200 binds the returned order, 201 shows the
 * server's message, and 403 opens LoginAct without closing this screen.
 */
package ink.aizs.apps.qsvip.ui.my.purchase

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.my.PurchaseDetailBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One purchase order (the "id" extra), as ApiStore.purchaseOrderDetail returns it.
 */
class PurchaseDetailAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_item)
        setKtToolbar("采购详情", true)
        proShow()
        // The id extra is required: if it is missing, the cast throws before any request is made.
        ApiStore.create().purchaseOrderDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("采购详情-t: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string() ?: return
                Logger.d("采购详情: $result")
                try {
                    when (JSONObject(result).getInt("status")) {
                        // android.R.id.content is the root holding the inflated order_item, so
                        // bind finds its views under it. Here rows is a single order, not a list.
                        200 -> PurchaseAdpt.bind(
                            findViewById(android.R.id.content),
                            Gson().fromJson(result, PurchaseDetailBean::class.java).rows
                        )
                        201 -> ToastUtils.showShort(Gson().fromJson(result, ErrorInfo::class.java).errorMessage)
                        403 -> startActivity(Intent(activity, LoginAct::class.java))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
