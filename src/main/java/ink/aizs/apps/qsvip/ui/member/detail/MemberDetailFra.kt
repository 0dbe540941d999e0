/*
 * One tab page listing rows fetched by memberIntegral. instance stores the tab key in the fragment
 * arguments under "str". onViewCreated attaches a LinearLayoutManager and the adapter, then calls
 * memberIntegral with that key. On status 200 the response is mapped to MemberBean, and its rows
 * either fill the list or, when there are none, the list is hidden and no_data is shown. Status
 * 403 opens the login screen, and 201 toasts the server's error message.
 */
package ink.aizs.apps.qsvip.ui.member.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseFragment
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.member.MemberBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct

import kotlinx.android.synthetic.main.recycler_view.view.*

import org.json.JSONObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberDetailFra : BaseFragment() {
    /**
     * Created once per fragment instance and reattached each time onViewCreated rebuilds the view.
     */
    private val adapter = MemberDetailAdpt()
    private var mutableList: MutableList<MemberBean.RowsBean> = ArrayList()

    companion object {

        const val TAG = "MemberFra"
        // Keeping the key in arguments lets it survive fragment recreation, because the framework
        // restores the arguments Bundle. A fragment built without instance has no arguments and
        // fails at the !! in onViewCreated.
        fun instance(str: String): MemberDetailFra {
            val fra = MemberDetailFra()
            val bun = Bundle()
            bun.putString("str", str)
            fra.arguments = bun
            return fra
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().recycler_view.layoutManager = LinearLayoutManager(activity)
        requireView().recycler_view.adapter = adapter
        when (this.arguments!!.getString("str") as String) {
            "1" -> {

            }
            "2" -> {

            }
            "3" -> {

            }
            "4" -> {

            }
        }
        // A new request goes out each time the view is created, so every rebuild of the view
        // refetches the rows.
        memberIntegral()
    }

    private fun memberIntegral() {
        // The tab key itself, "1" to "4", is the request argument.
        ApiStore.create().memberIntegral(this.arguments!!.getString("str") as String)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Null for non-2xx responses, in which case nothing on screen changes.
                    val result = response.body()?.string()
                    Logger.d("success:$result")
                    if (result != null) {
                        try {
                            // Parse errors, a missing status and requireView failing after the
                            // view is gone all throw inside this try, and the catch only prints
                            // them.
                            when (JSONObject(result).getInt("status")) {
                                200 -> {
                                    val re =
                                        Gson().fromJson(
                                            result,
                                            MemberBean::class.java
                                        )
                                    // The adapter is handed mutableList itself. It is refilled
                                    // here, as this runs again each time the tab's view is rebuilt.
                                    mutableList.clear()
                                    mutableList.addAll(re.rows)
                                    // A rows.size of 0 shows no_data instead of the list; any
                                    // positive count shows the list.
                                    if (re.rows.size > 0) {
                                        adapter.setNewData(mutableList)
                                        requireView().recycler_view.visibility = View.VISIBLE
                                        requireView().no_data.visibility = View.GONE
                                    } else {
                                        requireView().recycler_view.visibility = View.GONE
                                        requireView().no_data.visibility = View.VISIBLE
                                    }
                                }
                                // Sends the login screen a status extra of 403; the fragment's
                                // activity stays open.
                                403 -> {
                                    startActivity(
                                        Intent(
                                            activity,
                                            LoginAct::class.java
                                        ).apply { putExtra("status", 403) })
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Failures only log, leaving the list and no_data visibility as they were.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("fail :" + t.message)
                }
            })
    }

}
