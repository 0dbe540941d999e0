/*
 * Shows the installed app version and offers two rows: one opens AboutAct and one logs out. Logout
 * calls ApiStore's logout and reads the integer "status" from the JSON body. Status 200 and 403
 * both open LoginAct with the extra "class" set to "My", and 201 shows ErrorInfo.errorMessage.
 * Other statuses, null bodies, parse errors and transport failures produce nothing on screen.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.settings_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "SettingsAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.settings_act)
        setKtToolbar("设置")

        // The fully qualified name selects the utilcode library's AppUtils, which returns the
        // installed package's version name.
        app_version.text = "版本号 " + com.blankj.utilcode.util.AppUtils.getAppVersionName()

        rl_about.setOnClickListener(this)
        rl_logout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_about -> {
                startActivity(Intent(activity, AboutAct::class.java))
            }

            R.id.rl_logout -> {
                logout()
            }
        }
    }


    private fun logout() {
        ApiStore.create().logout().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val responseStr = response.body()?.string()
                if (responseStr != null) {
                    Logger.d("response: " + responseStr)

                    try {
                        // The status is read before any Gson parse, so a body without a numeric
                        // "status" goes straight to the catch below.
                        val statusCode = JSONObject(responseStr).getInt("status")

                        when (statusCode) {
                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            // This activity is not finished here, so it stays on the back stack
                            // beneath LoginAct.
                            200 -> startActivity(Intent(activity, LoginAct::class.java).putExtra("class", "My"))

                            // A 403 is handled the same way as success and also leads to the login
                            // screen.
                            403 -> startActivity(Intent(activity, LoginAct::class.java).putExtra("class", "My"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
