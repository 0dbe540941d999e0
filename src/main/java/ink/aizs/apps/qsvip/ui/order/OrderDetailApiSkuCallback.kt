/*
 * Handles the reply to an order-detail request and writes the result onto the views of the
 * OrderDetailAct that created it. Both callback paths first hide the activity's progress
 * indicator. onResponse reads the body as text and branches on its top-level "status" field. For
 * 200 it maps the same text into OrderSkuDetailBean, and a switch on the order's own status sets
 * colours, icons, labels, visibility and click listeners. The fields common to every order are
 * then written. The listeners it creates get this callback and the parsed bean, so they act on the
 * order as loaded here.
 */
package ink.aizs.apps.qsvip.ui.order

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.order.OrderSkuDetailBean
import ink.aizs.apps.qsvip.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * act is the screen whose views are found and changed; every UI call in this class goes through
 * it, so the callback must not outlive that activity's views.
 */
class OrderDetailApiSkuCallback(val act: OrderDetailAct) : Callback<ResponseBody> {
    /**
     * Network or conversion failure: the user sees only the throwable's message as a toast, and
     * the views keep whatever they showed before.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        act.proDismiss()

        Logger.d("OrderDetailActfail :" + t.message)
        ToastUtils.showShort(t.message)
    }

    /**
     * Covers every HTTP reply Retrofit delivers, including error codes, where body() returns null
     * and the method stops after hiding the progress indicator.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Dismissed before any parsing so that every exit below, including the early return and
        // the catch, leaves no indicator on screen.
        act.proDismiss()
        // An OkHttp ResponseBody can be read only once, so the text is kept in res and parsed
        // twice from that copy: as JSONObject for the status, and by Gson for the bean.
        val res = response.body()?.string()

        Logger.d("order-success:" + res)
        if (res == null) {
            return
        }
        try {
            // Any parse error, a missing "status" key or a later fault while filling views lands
            // in the catch at the end. It only prints a stack trace, so the screen stays partly
            // filled.
            val json = JSONObject(res)
            // Only 200, 201 and 403 are handled; any other value falls through with no visible
            // effect.
            when (json.getInt("status")) {
                200 -> {
                    // Gson maps the whole reply, so the order fields are read from its "rows"
                    // object, which the code below treats as present.
                    var orderDetailBean = Gson().fromJson(res, OrderSkuDetailBean::class.java)
                    // Each branch changes only some views and leaves the others as they were, so a
                    // view not named in a branch keeps its earlier state. Statuses with no branch
                    // keep the layout as it is and still get the common fields after the switch.
                    when (orderDetailBean.rows.status) {
                        1 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#E60012"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_pay_wait)
                            act.findViewById<TextView>(R.id.order_detail_alert).setText("提醒付款")
                            // The button keeps its new label, but its click listener does nothing.
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(NoOpClickListener)
                        }
                        // Statuses 10 and 23 set the same views. The alert row and info view are
                        // hidden and the dispatch row is shown with a ship-submit listener bound
                        // to this order.
                        10 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#009944"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_use_wait)
                            act.findViewById<LinearLayout>(R.id.ll_alert).visibility = View.GONE
                            act.findViewById<View>(R.id.v_info).visibility = View.GONE
                            act.findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE

                            // The listener receives this callback and the bean, so it acts on the
                            // order as loaded by this response.
                            act.findViewById<TextView>(R.id.dispatch).setOnClickListener(ShipSubmitListener(this, orderDetailBean))
                        }
                        // Statuses 66, 40 and 77 share this setup. The pickup time row is made
                        // visible and filled from deliveryConfirmDate in the yyyy/MM/dd HH:mm:ss
                        // pattern, but only when the formatted string is not blank.
                        66 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#00A0E9"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_payed)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "发送短信"
                            act.findViewById<TextView>(R.id.order_detail_call).text = "会员回访"
                            act.findViewById<TextView>(R.id.order_get_time).visibility = View.VISIBLE
                            // The same millis2String call is made twice, once for the blank check
                            // and once for the text.
                            if (!StringUtils.isSpace(TimeUtils.millis2String(orderDetailBean.rows.deliveryConfirmDate, "yyyy/MM/dd HH:mm:ss"))) {
                                act.findViewById<TextView>(R.id.order_get_time).text = TimeUtils.millis2String(orderDetailBean.rows.deliveryConfirmDate, "yyyy/MM/dd HH:mm:ss")
                            }
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(SkuSendSmsClickListener(this, orderDetailBean))
                        }
                        // Like 66, except the pickup time row's visibility is left alone. Its text
                        // is set from deliveryConfirmDate after checking the number turned into a
                        // string rather than the formatted date.
                        50 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#FD6664"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_finish)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "发送短信"
                            act.findViewById<TextView>(R.id.order_detail_call).text = "会员回访"
                            if (!StringUtils.isSpace("" + orderDetailBean.rows.deliveryConfirmDate))
                                act.findViewById<TextView>(R.id.order_get_time).text = TimeUtils.millis2String(orderDetailBean.rows.deliveryConfirmDate, "yyyy/MM/dd HH:mm:ss")
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(SkuSendSmsClickListener(this, orderDetailBean))
                        }
                        23 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#009944"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_use_wait)
                            act.findViewById<LinearLayout>(R.id.ll_alert).visibility = View.GONE
                            act.findViewById<View>(R.id.v_info).visibility = View.GONE
                            act.findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                            act.findViewById<TextView>(R.id.dispatch).setOnClickListener(ShipSubmitListener(this, orderDetailBean))
                        }
                        // Hides the dispatch row in case it is showing. The alert button gets a
                        // new label and a listener that does nothing.
                        30 -> {
                            act.findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.GONE
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#FD6664"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_finish)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "提醒收货"
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(NoOpClickListener)
                        }
                        // Hides the address line and shows the get-order row instead.
                        35 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#009944"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_use_wait)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "提醒提货"
                            act.findViewById<TextView>(R.id.address).visibility = View.GONE
                            act.findViewById<LinearLayout>(R.id.ll_get_order).visibility = View.VISIBLE

                            // The get-order button is given a listener that does nothing.
                            act.findViewById<TextView>(R.id.get_order).setOnClickListener(NoOpClickListener)
                        }
                        40 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#00A0E9"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_payed)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "发送短信"
                            act.findViewById<TextView>(R.id.order_detail_call).text = "会员回访"
                            act.findViewById<TextView>(R.id.order_get_time).visibility = View.VISIBLE
                            if (!StringUtils.isSpace(TimeUtils.millis2String(orderDetailBean.rows.deliveryConfirmDate, "yyyy/MM/dd HH:mm:ss"))) {
                                act.findViewById<TextView>(R.id.order_get_time).text = TimeUtils.millis2String(orderDetailBean.rows.deliveryConfirmDate, "yyyy/MM/dd HH:mm:ss")
                            }
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(SkuSendSmsClickListener(this, orderDetailBean))
                        }
                        77 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#00A0E9"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_payed)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "发送短信"
                            act.findViewById<TextView>(R.id.order_detail_call).text = "会员回访"
                            act.findViewById<TextView>(R.id.order_get_time).visibility = View.VISIBLE
                            if (!StringUtils.isSpace(TimeUtils.millis2String(orderDetailBean.rows.deliveryConfirmDate, "yyyy/MM/dd HH:mm:ss"))) {
                                act.findViewById<TextView>(R.id.order_get_time).text = TimeUtils.millis2String(orderDetailBean.rows.deliveryConfirmDate, "yyyy/MM/dd HH:mm:ss")
                            }
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(SkuSendSmsClickListener(this, orderDetailBean))
                        }
                        // Statuses 79 and 99 match 66 except that the pickup time row is not
                        // touched.
                        79 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#00A0E9"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_payed)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "发送短信"
                            act.findViewById<TextView>(R.id.order_detail_call).text = "会员回访"
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(SkuSendSmsClickListener(this, orderDetailBean))
                        }
                        99 -> {
                            act.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor("#00A0E9"))
                            act.findViewById<ImageView>(R.id.status_img).setImageResource(R.mipmap.order_payed)
                            act.findViewById<TextView>(R.id.order_detail_alert).text = "发送短信"
                            act.findViewById<TextView>(R.id.order_detail_call).text = "会员回访"
                            act.findViewById<TextView>(R.id.order_detail_alert).setOnClickListener(SkuSendSmsClickListener(this, orderDetailBean))
                        }
                        else -> {

                        }
                    }
                    // From here on, every 200 reply sets the same views, whatever branch ran
                    // above. The SKU section is shown and the status text comes from the server's
                    // statusDesc.
                    act.findViewById<LinearLayout>(R.id.ll_sku).visibility = View.VISIBLE
                    act.findViewById<TextView>(R.id.status).text = orderDetailBean.rows.statusDesc
                    // Replaces the adapter's whole item list with this order's details.
                    act.adapter.setNewData(orderDetailBean.rows.details)
                    act.findViewById<TextView>(R.id.ship_type).text = orderDetailBean.rows.deliveryTypeDesc
                    // Amounts are joined to the currency sign as they arrive, with no number
                    // formatting.
                    act.findViewById<TextView>(R.id.pay_amount).text = "¥" + orderDetailBean.rows.amount
                    act.findViewById<TextView>(R.id.total_amount).text = "¥" + orderDetailBean.rows.totalPrice

                    act.findViewById<TextView>(R.id.coupon_amount).text = "¥" + orderDetailBean.rows.discountPrice
                    act.findViewById<TextView>(R.id.ship_fee).text = "¥" + orderDetailBean.rows.shipPrice
                    act.findViewById<TextView>(R.id.name).text = "姓名：" + orderDetailBean.rows.name
                    act.findViewById<TextView>(R.id.phone).text = "手机号码：" + orderDetailBean.rows.mobile
                    // The address is the four parts joined with no separator between them.
                    act.findViewById<TextView>(R.id.address).text = "收货地址：" + orderDetailBean.rows.province + orderDetailBean.rows.city + orderDetailBean.rows.county + orderDetailBean.rows.address
                    act.findViewById<TextView>(R.id.order_no).text = "订单号：" + orderDetailBean.rows.orderNo
                    act.findViewById<TextView>(R.id.order_time).text = "下单时间：" + orderDetailBean.rows.orderTime

                    // The courier name is read from local preferences rather than from the order.
                    // Tapping it opens a handler that gets this callback.
                    act.findViewById<TextView>(R.id.ship_name).text = SPStaticUtils.getString("defaultLogisticsPartner")
                    act.findViewById<TextView>(R.id.ship_name).setOnClickListener(SkuShippingClick(this))

                    // The call button's handler gets the bean so it can use this order's data.
                    act.findViewById<TextView>(R.id.call_crm).setOnClickListener(SkuCallCrmClickListener(this, orderDetailBean))

                }
                // 201 carries an error body; only its errorMessage is shown as a toast.
                201 -> {
                    var errorInfo: ErrorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                    ToastUtils.showShort(errorInfo.errorMessage)
                }
                // 403 opens LoginAct and passes the status code to it as the "status" extra. This
                // activity is not finished, so it stays under the login screen.
                403 -> {
                    val intent = Intent(act.activity, LoginAct::class.java)
                    intent.putExtra("status", 403)
                    act.startActivity(intent)
                }
            }

        } catch (e: Exception) {
            // Errors here are printed only, and no message is shown to the user.
            e.printStackTrace()
        }

    }
}
