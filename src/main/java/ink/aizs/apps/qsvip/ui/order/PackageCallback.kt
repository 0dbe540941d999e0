/*
 * Handles the result of the package-order detail request for OrderDetailAct. On either outcome it
 * first dismisses the activity's progress indicator. On a response it reads the JSON status field
 * in the body and branches on it. A 200 body is mapped with Gson to OrderPackageDetailBean and
 * written straight into the activity's views, 403 opens LoginAct, and 201 shows the server's error
 * message. The callback holds only the activity reference, so every view lookup goes through act
 * and assumes its layout is already inflated.
 */
package ink.aizs.apps.qsvip.ui.order

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.order.OrderPackageDetailBean
import ink.aizs.apps.qsvip.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * act must be the OrderDetailAct whose layout holds every id looked up here; the listeners built
 * below receive this callback rather than the activity.
 */
class PackageCallback(val act: OrderDetailAct) : Callback<ResponseBody?> {
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        act.proDismiss()
        // Retrofit calls this only for transport failures such as no connection or a timeout; HTTP
        // error codes arrive in onResponse instead.
        Logger.d("OrderDetailAct" + "fail :" + t.message)
        ToastUtils.showShort(t.message)
    }

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        // Dismissed before any parsing so the progress indicator closes even when the body is
        // empty or parsing throws.
        act.proDismiss()
        // string() consumes the OkHttp body, so it is read once here and reused for both the
        // status check and the Gson mapping. body() is null for non-2xx HTTP responses, which then
        // stop at the null check below without any message.
        val string = response.body()?.string()
        Logger.d("OrderDetailAct" + "success:" + string)
        try {
            if (string == null) {
                return
            }
            // The status is read from the body, not the HTTP code; a body without it throws
            // JSONException, caught at the end. Codes other than 200, 403 and 201 fall through and
            // change nothing.
            when (JSONObject(string).getInt("status")) {
                200 -> {
                    val orderBean = Gson().fromJson(string, OrderPackageDetailBean::class.java)
                    // Order status picks the colour, icon, alert text and listeners. Any status
                    // outside 1–5 and 9 leaves those views as the layout defines them, while the
                    // shared fields below are still filled.
                    when (orderBean.rows.status) {
                        1 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#E60012"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_pay_wait)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "提醒付款"
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(NoOpClickListener)
                        }
                        2 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#009944"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_use_wait)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "提醒激活"
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(NoOpClickListener)
                        }
                        3 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#009944"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_use_wait)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "提醒使用"
                            // Statuses 3 and 4 both reveal the verification row, but only 3
                            // attaches a listener to the verification button.
                            act.findViewById<LinearLayout>(R.id.ll_verification).visibility = View.VISIBLE
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(NoOpClickListener)
                            act.findViewById<TextView>(R.id.verification)
                                    .setOnClickListener(NoOpClickListener)
                        }
                        4 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#009944"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_use_wait)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "提醒使用"
                            act.findViewById<LinearLayout>(R.id.ll_verification).visibility = View.VISIBLE
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(NoOpClickListener)
                        }
                        5 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#00A0E9"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_payed)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "发送短信"
                            // Statuses 5 and 9 are handled identically, and only they relabel the
                            // call button and give the alert a listener that receives the parsed
                            // bean.
                            act.findViewById<TextView>(R.id.order_detail_call).text = "会员回访"
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(SendSmsClickListener(this, orderBean))
                        }
                        9 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#00A0E9"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_payed)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "发送短信"
                            act.findViewById<TextView>(R.id.order_detail_call).text = "会员回访"
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(SendSmsClickListener(this, orderBean))
                        }
                    }
                    act.findViewById<RelativeLayout>(R.id.rl_package).visibility = View.VISIBLE
                    // Placeholder, error and fallback all use the window background colour, so a
                    // loading photo, a failed load or a null photo URL shows a plain block instead
                    // of a broken image.
                    val options = RequestOptions()
                            .placeholder(R.color.windowBackground)
                            .error(R.color.windowBackground)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    options.fallback(R.color.windowBackground)
                    Glide.with(act.findViewById<ImageView>(R.id.order_thumb)).load(orderBean.rows.photo)
                            .apply(options)
                            .into(act.findViewById(R.id.order_thumb))
                    act.findViewById<TextView>(R.id.order_title).text = orderBean.rows.title
                    act.findViewById<TextView>(R.id.order_qty).text = "数量：" + orderBean.rows.qty
                    act.findViewById<TextView>(R.id.order_total_price).text = "¥" + orderBean.rows.amount
                    act.findViewById<TextView>(R.id.status).text = orderBean.rows.statusDesc
                    act.findViewById<TextView>(R.id.name).text = "姓名：" + orderBean.rows.crmName
                    act.findViewById<TextView>(R.id.phone).text = "手机号码：" + orderBean.rows.mobile
                    act.findViewById<TextView>(R.id.address).text = "收货地址：" + orderBean.rows.crmAddress
                    act.findViewById<TextView>(R.id.order_no).text = "订单号：" + orderBean.rows.orderNo
                    // createTime is taken as epoch milliseconds and rendered in the device's
                    // default time zone.
                    act.findViewById<TextView>(R.id.order_time).text = "下单时间：" + TimeUtils.millis2String(orderBean.rows.createTime, "yyyy/MM/dd HH:mm:ss")
                    act.findViewById<TextView>(R.id.call_crm).setOnClickListener(CallCrmClickListener(this, orderBean))
                }
                403 -> {
                    // The extra lets LoginAct tell why it was opened; this activity is not
                    // finished, so it stays on the back stack behind the login screen.
                    val intent = Intent(act.activity, LoginAct::class.java)
                    intent.putExtra("status", 403)
                    act.startActivity(intent)
                }
                201 -> {
                    val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                    ToastUtils.showShort(errorInfo.errorMessage)
                }
            }
        } catch (e: Exception) {
            // Catches parse errors and missing views alike, so a bad response leaves the screen
            // partly filled rather than crashing.
            e.printStackTrace()
        }
    }
}
