/*
 * Shows a team invitation code image as soon as the screen opens. onCreate sets up the layout and
 * toolbar and then calls joinMyTeam, which requests poster once. A status-200 reply carries an
 * image address in "rows" that Glide loads into mini_code, 201 toasts the server's error, and 403
 * opens LoginAct. Nothing retries the request, so after any failure no image is loaded.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.widget.GlideRoundTransform

import kotlinx.android.synthetic.main.invite_team_m_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteTeamMemberAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.invite_team_m_act)

        setKtToolbar("扫码加入", true)

        joinMyTeam()

    }

    /**
     * The JSON parsing and the Gson call share one try block, so a body that is not JSON, lacks
     * status or rows, or does not fit ErrorInfo is only printed, and the screen shows nothing new.
     */
    private fun joinMyTeam(){
        ApiStore.create().poster().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                val str = response.body()?.string()
                Logger.d("小程序团队邀请码: " + str)

                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)

                        val status = jsonObject.getInt("status")

                        when (status) {
                            200 -> {

                                // An empty rows string skips loading entirely, so mini_code keeps
                                // whatever the layout gives it.
                                if (!jsonObject.getString("rows").equals("")) {
                                    // Placeholder, error and fallback all use the window
                                    // background colour, so the image area blends with the
                                    // background while loading, on a failed load, or with a null
                                    // model. DiskCacheStrategy.ALL caches both the downloaded
                                    // image and the transformed one.
                                    val options = RequestOptions().placeholder(R.color.windowBackground)
                                            .error(R.color.windowBackground)//异常时候显示的图片
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .fallback(R.color.windowBackground).transform(GlideRoundTransform(activity))

                                    Glide.with(activity).load(jsonObject.getString("rows")).apply(options).into(mini_code)

                                }


                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)

                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {

                                // LoginAct is started on top without finishing this activity, and
                                // nothing in this class requests the poster again on return.
                                startActivity(Intent(activity, LoginAct::class.java))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Only the message is logged; the user sees no toast when the network call fails.
                Logger.d("failure-t: " + t.message)
            }
        })
    }
}
