/*
 * Checks the typed phone and password on the device, then posts them with Constant.APP_ID to the
 * login endpoint. On status 200 it stores the returned token and account id and hands over to
 * SplashAct. The same signedIn step also runs when an event tagged bind_login arrives on the
 * EventBus, so the activity registers in onCreate and unregisters in onDestroy. Status 201 shows
 * the server's error message as a toast. Other statuses and network failures only log.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.common.Constant
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.my.User
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.other.SplashAct

import kotlinx.android.synthetic.main.login_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Signs in with phone and password. The token and account id are saved, then SplashAct routes
 * the account. A phone bound in BindPhoneAct signs in the same way.
 */
class LoginAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_act)
        setKtToolbar("登录")
        // Registration must come before any bind_login post can reach this screen, and onDestroy
        // undoes it so the bus keeps no finished activity.
        EventBus.getDefault().register(this)
        login.setOnClickListener(this)
        to_register.setOnClickListener(this)
        to_forget.setOnClickListener(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.login -> {
                val mobile = login_mobile.text.toString()
                val password = login_password.text.toString()
                // The checks run in order and stop at the first failure: with both fields empty,
                // only the phone prompt shows, and the number format is checked last.
                when {
                    mobile == "" -> ToastUtils.showShort("请输入手机号")
                    password == "" -> ToastUtils.showShort("请输入密码")
                    !RegexUtils.isMobileExact(mobile) -> ToastUtils.showShort("请输入正确手机号码")
                    else -> login(mobile, password)
                }
            }
            R.id.to_register -> startActivity(Intent(activity, RegisterAct::class.java))
            R.id.to_forget -> startActivity(Intent(activity, ForgetPwdAct::class.java))
        }
    }

    private fun login(mobile: String, password: String) {
        // The progress dialog is dismissed first in both callbacks, so it closes even when the
        // body is missing or the JSON fails to parse.
        proShow()
        ApiStore.create().login(mobile, password, Constant.APP_ID).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("login-failure-t: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // A missing body ends the callback silently; string() consumes the body, so res is
                // the only copy.
                val res = response.body()?.string() ?: return
                Logger.d("login-response: $res")
                try {
                    // Only the status field is read here; the full text is then parsed again into
                    // User or ErrorInfo. Any other status does nothing, and a parse error is
                    // caught and only printed.
                    when (JSONObject(res).getInt("status")) {
                        200 -> signedIn(Gson().fromJson(res, User::class.java))
                        201 -> ToastUtils.showShort(Gson().fromJson(res, ErrorInfo::class.java).errorMessage)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * BindPhoneAct posts the bound account under "bind_login".
     */
    @Subscriber(tag = "bind_login")
    fun signedIn(user: User) {
        SPStaticUtils.put("token", user.rows?.token)
        // The id falls back to 0 when rows is null.
        SPUtils.getInstance().put("id", user.rows?.id ?: 0)
        startActivity(Intent(activity, SplashAct::class.java))
        // Finishing keeps Back from returning to the login form after sign-in.
        finish()
    }
}
