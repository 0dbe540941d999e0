/*
 * Shows one order's detail screen. onCreate uses the "recordType" extra to choose between a
 * package and a SKU detail request, starts a logistics-company request, and binds the SKU list
 * adapter. Results arrive on Retrofit callbacks, and package results reach callCrm and sendSms
 * through click listeners that hold the activity. send posts a waybill for the order and reloads
 * the SKU detail on success. The three inline callbacks read an integer "status" from the raw
 * body: 200 is success, 201 carries an ErrorInfo message to toast, 403 opens LoginAct, and any
 * other value is ignored.
 */
package ink.aizs.apps.qsvip.ui.order

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.order.LogisticsCorp
import ink.aizs.apps.qsvip.data.bean.order.OrderSendBean
import ink.aizs.apps.qsvip.data.bean.order.OrderSendBean.WaybillListBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct

import kotlinx.android.synthetic.main.order_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDetailAct : BaseActivity() {
    /**
     * Attached to rv_sku in onCreate, after both detail requests have been queued.
     */
    val adapter = OrderDetailSkuAdpt()

    /**
     * Reused across send calls; only its waybillList is replaced each time, so any other field set
     * on it carries over to later sends.
     */
    private val orderSendBean = OrderSendBean()
    private var wayList : MutableList<WaybillListBean> = mutableListOf()
    val way = WaybillListBean()
    /**
     * Assigned only when the logistics request returns status 200; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logisticsCorpBean : LogisticsCorp
    /**
     * Logistics company values; logisticsCorp appends to this list without clearing it first, so a
     * second successful load would add the same entries again.
     */
    var logList : MutableList<String> = mutableListOf()

    companion object {
        const val TAG = "OrderDetailAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_detail_act)
        setKtToolbar("订单详情")
        // Both requests are asynchronous. Retrofit posts their callbacks after onCreate returns,
        // so rv_sku already has its adapter when results arrive. Package orders (套餐 and 体验)
        // load through apiPackage(), the others through apiSku().
        when (intent.getStringExtra("recordType")) {
            "ALLIANCE", "EXPERIENCE" -> apiPackage()
            else -> apiSku()
        }
        // Runs for every record type, independent of which detail request was chosen.
        logisticsCorp()

        rv_sku.layoutManager = LinearLayoutManager(activity)
        rv_sku.adapter = adapter
    }

    private fun apiSku() {
        proShow()
        // The intent must carry an "id" string extra; if it is absent, the cast to String throws.
        ApiStore.create().orderSkuDetail(intent.getStringExtra("id") as String)
            .enqueue(OrderDetailApiSkuCallback(this))
    }

    private fun apiPackage() {
        proShow()
        // The package callback's click listeners call back into this activity through
        // callback.act.
        ApiStore.create().orderPackageDetail(intent.getStringExtra("id") as String)
            .enqueue(PackageCallback(this))
    }

    internal fun callCrm(mobile: String) {
        // isSpace is true for null, empty or whitespace-only text, so all of those fall through to
        // the toast.
        if (!StringUtils.isSpace(mobile)) {
            AlertDialog.Builder(activity)
                .setMessage("是否拨打$mobile")
                .setPositiveButton("确定") { di, i ->
                    val intent = Intent(Intent.ACTION_DIAL)
                    // ACTION_DIAL only opens the dialer with this tel: number filled in; the user
                    // still places the call, so no call permission is requested.
                    val data = Uri.parse("tel:$mobile")
                    intent.data = data
                    startActivity(intent)
                    di.dismiss()
                }
                .setNegativeButton("取消", DismissDialogListener)
                .show()
        } else {
            ToastUtils.showShort("暂无联系方式")
        }
    }

    internal fun sendSms(mobile: String) {
        if (!StringUtils.isSpace(mobile)) {
            // Requests the SMS permission group at runtime; AndPermission runs the granted or
            // denied action after the user answers. Here the number is only checked for being
            // blank.
            AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.SMS)
                .onGranted(SendSmsSuccessAction)
                .onDenied(SendSmsDeniedAction)
                .start()
        } else {
            ToastUtils.showShort("暂无联系方式")
        }
    }

    /**
     * way is an activity field that keeps the chosen company between calls; wayList holds only
     * this order's waybill, so sending again does not repeat it. The request always sends
     * waybillType 0.
     */
    internal fun send(orderId :String,orderNo :String ,recordNo :String) {
        way.orderNo = orderNo
        way.orderId = orderId
        way.waybillType = 0
        way.recordNo = recordNo
        wayList.clear()
        wayList.add(way)

        orderSendBean.waybillList = wayList
        Logger.d("orderSendBean========${Gson().toJson(orderSendBean)}")
        ApiStore.create().orderSendSku(orderSendBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure is only logged; the user sees no message.
                proDismiss()
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for non-2xx responses, so those are dropped without any message.
                // string() consumes the body, so it is read only this once.
                val res = response.body()?.string()
                Logger.d("success:$res")
                if (res != null) {
                    try {
                        // getInt throws if the body is not JSON or has no integer status; the
                        // catch below prints the trace and nothing is shown.
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("发货成功")
                                // The reload goes through apiSku even when the screen was opened
                                // for a package order.
                                apiSku()
                            }
                            201 ->{
                                val err = Gson().fromJson(res,ErrorInfo::class.java)
                                ToastUtils.showShort(err.errorMessage)
                            }
                            403 -> {
                                // 403 is treated as a lost session: the login screen opens with
                                // status 403, and this activity is not finished here.
                                startActivity(
                                    Intent(activity, LoginAct::class.java).putExtra("status", 403)
                                )
                            }
                            else -> {

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun get() {
        // Queues the get request for this order id; its callback uses the same status handling as
        // send and reloads the SKU detail on 200.
        ApiStore.create().orderGetSku(intent.getStringExtra("id") as String, "", "").enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("success:$res")
                if (res != null) {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("")
                                apiSku()
                            }
                            201 -> {
                                val err = Gson().fromJson(res,ErrorInfo::class.java)
                                ToastUtils.showShort(err.errorMessage)
                            }
                            403 -> {
                                startActivity(
                                    Intent(activity, LoginAct::class.java).putExtra("status", 403)
                                )
                            }
                            else -> {

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun logisticsCorp() {
        ApiStore.create().logisticsCorp().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("success:$res")
                if (res != null) {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                logisticsCorpBean = Gson().fromJson(res,LogisticsCorp::class.java)
                                // Collect the logistics company values, one per listed name
                                for (i in 0 until logisticsCorpBean.rows.names.size){
                                    // Values are indexed by the count of names, so values must be
                                    // at least as long as names. With 3 names, values[0] to
                                    // values[2] are appended and any extra values are skipped. A
                                    // shorter values list throws here; the catch then stops the
                                    // loop, and the entries already added stay in the list.
                                    logList.add(logisticsCorpBean.rows.values[i])
                                }
                            }
                            201 -> {
                                val err = Gson().fromJson(res,ErrorInfo::class.java)
                                ToastUtils.showShort(err.errorMessage)
                            }
                            403 -> {
                                startActivity(
                                    Intent(activity, LoginAct::class.java).putExtra("status", 403)
                                )
                            }
                            else -> {

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
