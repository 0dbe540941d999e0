/*
 * Runs a password reset screen for a mobile number through three chained Retrofit calls. onClick
 * checks the form fields and the network before any request. The get-code button leads to
 * forgetCode, and the reset button leads to valForgetCode, whose status-200 reply then calls
 * retps. Every callback reads the raw body as a string, pulls an integer "status" out of it and
 * branches on it: 200 moves the flow on, 201 toasts the server's message through ErrorInfo, and
 * any other value is dropped with no feedback.
 */
package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.utils.AppUtils
import ink.aizs.apps.qsvip.utils.Validator

import kotlinx.android.synthetic.main.forget_password_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Password reset in three steps: request a code, check the code, then send the new password. The
 * new password is sent only after the code check replies with status 200.
 */
class ForgetPwdAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.forget_password_act)

        setKtToolbar("忘记密码",true)

        // Both buttons share this activity's onClick, which tells them apart by view id.
        get_pass_code.setOnClickListener(this)
        forget_reset.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.get_pass_code -> {

                // The checks run in the order empty, format, connectivity, so only the first
                // failing one is toasted, and a request goes out only when all three pass.
                if(forget_mobile.text.toString() == ""){
                    ToastUtils.showShort("请输入手机号")
                }else if (!RegexUtils.isMobileExact(forget_mobile.text.toString())) {
                    ToastUtils.showShort("请输入正确手机号")
                }else if(NetworkUtils.isConnected()){
                    forgetCode(forget_mobile.text.toString())
                }else{
                    ToastUtils.showShort("当前网络不可用，请检查网络")
                }
            }
            R.id.forget_reset -> {
                // All three fields must be non-empty first; then the mobile format, the
                // Validator.isPassword rule and connectivity are checked in turn. Only then is the
                // code sent for verification, and the new password is not sent from here.
                if (forget_mobile.text.toString() != "" && forget_password.text.toString() != "" && forget_pass_code.text.toString() != "") {
                    if (RegexUtils.isMobileExact(forget_mobile.text.toString())) {
                        if (Validator.isPassword(forget_password.text.toString())) {
                            if (NetworkUtils.isConnected()) {
                                valForgetCode(forget_mobile.text.toString(), forget_pass_code.text.toString())
                            } else {
                                ToastUtils.showShort("当前网络不可用，请检查网络")
                            }
                        } else {
                            ToastUtils.showShort("密码格式不正确")
                        }
                    } else {
                        ToastUtils.showShort("请输入正确手机号码")
                    }
                } else {
                    // Names the first empty field in the order mobile, code, password, which
                    // differs from the order tested above; for example, with only the mobile
                    // filled in, the code prompt is shown even though the password is also empty.
                    if (forget_mobile.text.toString() == null || forget_mobile.text.toString() == "") {
                        ToastUtils.showShort("请输入手机号")
                    } else if (forget_pass_code.text.toString() == null || forget_pass_code.text.toString() == "") {
                        ToastUtils.showShort("请输入验证码")
                    } else if (forget_password.text.toString() == null || forget_password.text.toString() == "") {
                        ToastUtils.showShort("请输入密码")
                    }

                }

            }
            else -> {
            }
        }
    }

    /**
     * A 200 reply hands the button to AppUtils.timer. Any other status, a non-2xx HTTP reply (no
     * body) or a failed call leaves the button as it was.
     */
    private fun forgetCode(mobile: String) {
        ApiStore.create().forgetCode(mobile).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("forgetcode-failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string() ?: return
                Logger.d("forgetcode-response: " + str)

                // Status stays 0 when the body is not JSON or has no integer status, and 0 matches
                // no branch below, so such a reply is ignored.
                var status: Int = 0
                var jsonObject: JSONObject? = null
                try {
                    jsonObject = JSONObject(str)

                    status = jsonObject.getInt("status")

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                when (status) {
                    200 -> {
                        AppUtils.timer(get_pass_code,this@ForgetPwdAct)
                    }
                    201 -> {
                        // A 201 body is parsed into ErrorInfo, and its errorMessage is toasted as
                        // the server wrote it.
                        val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)

                        ToastUtils.showShort(errorInfo.errorMessage)
                    }

                }

            }
        })
    }

    /**
     * Asks the server to verify the code for this number; only a status-200 reply continues,
     * passing the same mobile and code on to retps.
     */
    private fun valForgetCode(mobile: String, code: String) {
        ApiStore.create().valForgetCode(mobile, code).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("valforgetcode-failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // As in forgetCode, a missing body from a non-2xx HTTP reply returns early, and a
                // failed call is only logged, so the user gets no message in either case.
                val str = response.body()?.string() ?: return
                Logger.d("valforgetcode-response: " + str)

                var status: Int = 0
                var jsonObject: JSONObject? = null
                try {
                    jsonObject = JSONObject(str)

                    status = jsonObject.getInt("status")

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                when (status) {
                    200 -> {

                        // The password is read from the field when this reply arrives, not when
                        // the button was pressed, so text edited in between is what gets sent,
                        // even though only the click-time text passed Validator.isPassword.
                        retps(mobile, code, forget_password.text.toString())


                    }
                    201 -> {
                        val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)

                        ToastUtils.showShort(errorInfo.errorMessage)
                    }

                }

            }
        })
    }

    /**
     * Sends the new password along with the verified mobile and code; it is reached only from the
     * 200 branch of valForgetCode.
     */
    private fun retps(mobile: String, code: String, password: String) {
        ApiStore.create().retps(mobile, code, password).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("retps-failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string() ?: return
                Logger.d("retps-response: " + str)

                var status: Int = 0
                var jsonObject: JSONObject? = null
                try {
                    jsonObject = JSONObject(str)

                    status = jsonObject.getInt("status")

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                when (status) {
                    200 -> {
                        ToastUtils.showShort("密码重置成功")
                        // Finishing on 200 is the only place this screen closes itself; a 201 or
                        // any other status leaves the form open for another try.
                        finish()
                    }

                    201 -> {
                        val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)

                        ToastUtils.showShort(errorInfo.errorMessage)

                    }

                }

            }
        })
    }

}
