/*
 * Runs phone-number registration as two network stages: a code request, then a code check followed
 * by account creation. Tapping get_pass_code validates the mobile field and calls regcode. Tapping
 * register validates every field and the agreement checkbox, then calls valRegcode; its success
 * triggers reg, and reg's success closes the screen. Each callback reads the body as a string and
 * takes the integer "status" from its JSON: 201 shows ErrorInfo.errorMessage and any other
 * unhandled code does nothing. A parse error is only printed, and a null body, which Retrofit
 * gives for non-2xx responses, skips handling entirely.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View


import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.utils.AppUtils
import ink.aizs.apps.qsvip.utils.Validator

import kotlinx.android.synthetic.main.register_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.register_act)
        setKtToolbar("注册", true)

        // All three clickable views share this activity as their listener, so onClick routes them
        // by view id.
        get_pass_code.setOnClickListener(this)
        register.setOnClickListener(this)
        user_agreement.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.get_pass_code -> {

                // An empty field is reported separately from a malformed one; only a number that
                // RegexUtils.isMobileExact accepts is sent to the server.
                if (reg_mobile.text.toString() == "") {
                    ToastUtils.showShort("手机号不能为空")
                } else if (RegexUtils.isMobileExact(reg_mobile.text.toString())) {
                    regcode(reg_mobile.text.toString())
                } else {
                    ToastUtils.showShort("手机号不正确")
                }
            }

            R.id.register -> {
                // Checks run in a fixed order and stop at the first failure: blank fields,
                // agreement checkbox, mobile format, password format via Validator, then
                // connectivity. A tap therefore shows at most one toast, and the request is sent
                // only when every check passes.
                if (reg_mobile.text.toString() == "" || password.text.toString() == "" || pass_code.text.toString() == "") {
                    // Report the first missing field
                    if (reg_mobile.text.toString() == null || reg_mobile.text.toString() == "") {
                        ToastUtils.showShort("请输入手机号")
                    } else if (pass_code.text.toString() == null || pass_code.text.toString() == "") {
                        ToastUtils.showShort("请输入验证码")
                    } else if (password.text == null || StringUtils.isSpace(password.text.toString())) {
                        ToastUtils.showShort("请输入密码")
                    }
                } else if (!is_read.isChecked) {
                    ToastUtils.showShort("请认真阅读用户协议")
                } else if (!RegexUtils.isMobileExact(reg_mobile.text.toString())) {
                    ToastUtils.showShort("请输入正确手机号码")
                } else if (!Validator.isPassword(password.text.toString())) {
                    ToastUtils.showShort("密码格式不正确，请重新输入")
                } else {
                    // Only this action checks connectivity; the code request from get_pass_code is
                    // sent without this test.
                    if (NetworkUtils.isConnected()) {
                        // The account is not created here; valRegcode sends the registration only
                        // after the server accepts the entered code.
                        valRegcode(reg_mobile.text.toString(), pass_code.text.toString())
                    } else {
                        ToastUtils.showShort("当前网络不可用，请检查网络")
                    }
                }
            }

            R.id.user_agreement -> {
                startActivity(Intent(activity, PoliceAgreementAct::class.java))
            }
        }
    }


    /**
     * First stage: asks the server to issue a code for the given number. On status 200,
     * AppUtils.timer is applied to the get_pass_code button with this activity; on 201, the
     * server's message is shown.
     */
    private fun regcode(username: String) {
        ApiStore.create().regcode(username).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // string() consumes the body stream, so the body is read once into responseStr and
                // reused for both the JSONObject and the Gson parse.
                val responseStr = response.body()?.string()
                Logger.d("regcode-response: " + responseStr)

                if (responseStr != null){
                    try {
                        // getInt throws if "status" is missing or not numeric; the catch below
                        // only prints the stack trace, so the user sees nothing.
                        val statusCode = JSONObject(responseStr).getInt("status")

                        when (statusCode) {
                            200 -> AppUtils.timer(get_pass_code, this@RegisterAct)

                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A transport failure is only logged, with no toast.
                Logger.d("code-failure-t: " + t.message)
            }
        })
    }

    /**
     * Second stage: posts the number and the entered code; only status 200 moves on to reg.
     */
    private fun valRegcode(username: String, code: String) {
        ApiStore.create().valRegCode(username, code).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val responseStr = response.body()?.string()
                Logger.d("val-response: " + responseStr)

                if (responseStr != null){
                    try {
                        val statusCode = JSONObject(responseStr).getInt("status")

                        when (statusCode) {
                            200 -> reg()


                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("val-failure-t: " + t.message)
            }
        })
    }

    private fun reg() {
        // The three values are read again from the views at this moment, not taken from the
        // arguments given to valRegcode. Any text edited while the code check was pending is what
        // gets submitted.
        ApiStore.create().reg(reg_mobile.text.toString(),
                pass_code.text.toString(), password.text.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val responseStr = response.body()?.string()
                Logger.d("reg-response: " + responseStr)

                if (responseStr != null){
                    try {
                        val statusCode = JSONObject(responseStr).getInt("status")

                        when (statusCode) {
                            200 -> {
                                ToastUtils.showShort("注册成功")
                                // On success the activity finishes itself and no login is started
                                // from here.
                                finish()
                            }


                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("reg-failure-t: " + t.message)
                // Of the three failure handlers in this class, only this one also shows t.message
                // to the user.
                ToastUtils.showShort(t.message)
            }
        })
    }


}
