/*
 * Screen that binds a mobile number, either by logging in with a password or by registering with
 * an SMS code plus password. onClick handles four buttons: two switch mode by setting type and
 * showing or hiding the code row reg_and_code, one asks regcode to send a code, and one validates
 * the fields and calls wxBind. When wxBind gets status 200, the parsed User is posted on the
 * EventBus under the tag "bind_login" and the screen closes. Leaving through the toolbar home
 * button or the back key clears the SPStaticUtils store.
 */
package ink.aizs.apps.qsvip.ui.my

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.my.User
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.utils.AppUtils
import ink.aizs.apps.qsvip.utils.Validator

import kotlinx.android.synthetic.main.bind_phone_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BindPhoneAct : BaseActivity(), View.OnClickListener {
    /**
     * type is sent to the server as the "type" parameter. The bind_login and bind_register clicks
     * set it together with the code row's visibility, but the checks in bind_phone test that
     * visibility, not type.
     */
    var type = 1 //1,密码登陆   0，注册

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bind_phone_act)
        setKtToolbar("绑定手机号", true)
        // The activity is the click listener for all four views, so onClick must tell them apart
        // by view id.
        findViewById<TextView>(R.id.bind_get_pass_code).setOnClickListener(this)
        findViewById<TextView>(R.id.bind_phone).setOnClickListener(this)
        findViewById<TextView>(R.id.bind_register).setOnClickListener(this)
        findViewById<TextView>(R.id.bind_login).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bind_get_pass_code -> {
                // The empty check runs before the regex, so an empty field gets its own message
                // rather than the "not correct" one.
                if (bin_mobile.text.toString() == "") {
                    ToastUtils.showShort("手机号不能为空")
                    return
                }
                if (!RegexUtils.isMobileExact(bin_mobile.text.toString())) {
                    ToastUtils.showShort("手机号不正确")
                    return
                }
                // regcode is reached only by a number that RegexUtils.isMobileExact accepts.
                regcode(bin_mobile.text.toString())
            }
            R.id.bind_login -> {
                // Hiding the code row turns off both code checks in the bind_phone branch.
                reg_and_code.visibility = View.GONE
                type = 1
            }
            R.id.bind_register -> {
                reg_and_code.visibility = View.VISIBLE
                type = 0
            }
            R.id.bind_phone -> {
                if (bin_mobile.text.toString() == "") {
                    ToastUtils.showShort("手机号不能为空")
                    return
                }
                // The code is required only while its row is visible, which is register mode.
                if (reg_and_code.visibility == View.VISIBLE) {
                    if (bind_pass_code.text.toString() == "") {
                        ToastUtils.showShort("验证码不能为空")
                        return
                    }
                }
                if (bind_password.text.toString() == "") {
                    ToastUtils.showShort("密码不能为空")
                    return
                }

                if (!RegexUtils.isMobileExact(bin_mobile.text.toString())) {
                    ToastUtils.showShort("手机号不正确")
                    return
                }
                if (reg_and_code.visibility == View.VISIBLE) {
                    // This is only a length floor: "12345" is rejected, while "123456" and any
                    // longer text pass.
                    if (bind_pass_code.getText().length < 6) {
                        ToastUtils.showShort("验证码不正确")
                        return
                    }
                }
                if (!Validator.isPassword(bind_password.text.toString())) {
                    ToastUtils.showShort("密码格式不正确")
                    return
                }
                // The code text is always passed here, but wxBind adds it to the request only when
                // type is 0.
                wxBind(
                    bin_mobile.text.toString(),
                    bind_pass_code.text.toString(),
                    bind_password.text.toString(),
                    type
                )
            }
        }
    }

    /*
    @@参数
        name:用户手机号
        code:验证码
        type:   1 登陆
               0 注册
        password:密码
     */
    private fun wxBind(username: String, code: String, password: String, type: Int) {
        // The progress indicator shown here is dismissed at the end of onResponse or in onFailure.
        proShow()

        val params = HashMap<String, String>()
        params["name"] = username
        // In login mode the map holds only name, password and type "1". In register mode it also
        // holds code, with type "0".
        if (type == 0) {
            params["code"] = code
        }
        params["password"] = password
        params["type"] = type.toString()

        ApiStore.create().wxBind(params).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // body() is null for a non-2xx reply, so res is null and the status handling is
                // skipped. string() consumes the body, so it is read once and reused.
                val res = response.body()?.string()
                Logger.d("wxBind-success：$res")
                res?.let {
                    // Only 200, 201 and 403 are handled. Any other status shows no message and the
                    // screen stays open.
                    when (JSONObject(res).getInt("status")) {
                        200 -> {
                            val user = Gson().fromJson<User>(res, User::class.java)
                            Logger.d("bind_login-success: " + Gson().toJson(user))
                            // Subscribers registered for the "bind_login" tag get the User before
                            // finish() closes this screen.
                            EventBus.getDefault().post(user, "bind_login")
                            ToastUtils.showShort("绑定成功")
                            finish()
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson<ErrorInfo>(res, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val errorInfo = Gson().fromJson<ErrorInfo>(res, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    }
                }

                proDismiss()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("wxBind-fail：${t.message}")

                proDismiss()
            }
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // This clears every entry in SPStaticUtils' default store, not only data from this
                // screen.
                SPStaticUtils.clear()
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The store is cleared for the back key as well. Returning super keeps the default
                // back behaviour.
                SPStaticUtils.clear()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    //获取验证码
    private fun regcode(username: String) {
        ApiStore.create().regcode(username)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // body() is null for non-2xx HTTP replies: nothing to read, so nothing is shown.
                    val res = response.body()?.string() ?: return
                    Logger.d("regcode-response: $res")
                    // A body that is not JSON, or that has no status field, maps to 0. That
                    // matches no branch, so nothing is shown.
                    val stat = try {
                        JSONObject(res).getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    when (stat) {
                        200 -> { //验证码发送成功
                            // On success the get-code button and this activity are handed to
                            // AppUtils.timer.
                            AppUtils.timer(bind_get_pass_code, this@BindPhoneAct)
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson<ErrorInfo>(res, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // A network failure is only logged, and the user gets no message.
                    Logger.d("code-failure-t: " + t.stackTrace)
                }
            })
    }
}
