/*
 * Loads the account's bill records from openBillWater with an empty parameter map and lists them
 * inside a swipe-refresh layout. onViewCreated wires the list and the refresh gesture, then calls
 * onRefresh once for the first load; each later pull calls it again. A 200 reply replaces the
 * adapter's data and switches between the list and the no_data view. A 201 reply shows the
 * server's message, and a 403 reply opens LoginAct.
 */
package ink.aizs.apps.qsvip.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseFragment
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.my.WaterBillBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.swipe_recycler_view.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The account's bill (流水) records, with pull to refresh and an empty state.
 */
class WaterBillFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * A single adapter is kept for the fragment's lifetime, and each reply replaces its whole data
     * set rather than appending.
     */
    private val adapter = WaterBillAdpt()

    companion object {
        fun instance(): WaterBillFra = WaterBillFra()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.recycler_view.layoutManager = LinearLayoutManager(activity)
        view.recycler_view.adapter = adapter
        view.swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        view.swipe_refresh.setOnRefreshListener(this)
        onRefresh()
    }

    override fun onRefresh() {
        ApiStore.create().openBillWater(HashMap()).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The view may already be gone when the failure arrives, so the spinner is stopped
                // only if it still exists.
                view?.let { stopRefresh(it.swipe_refresh) }
                Logger.d("流水-t: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A reply that arrives after the view is destroyed is dropped before any view is
                // touched.
                val view = view ?: return
                stopRefresh(view.swipe_refresh)
                val result = response.body()?.string() ?: return
                Logger.d("流水: $result")
                try {
                    when (JSONObject(result).getInt("status")) {
                        200 -> {
                            val bean = Gson().fromJson(result, WaterBillBean::class.java)
                            adapter.setNewData(bean.rows)
                            // Visibility follows the new list: an empty rows shows no_data and
                            // hides the list, and one record or more does the reverse.
                            view.recycler_view.visibility = if (bean.rows.isEmpty()) View.GONE else View.VISIBLE
                            view.no_data.visibility = if (bean.rows.isEmpty()) View.VISIBLE else View.GONE
                        }
                        201 -> ToastUtils.showShort(Gson().fromJson(result, ErrorInfo::class.java).errorMessage)
                        // LoginAct is started on top, and this fragment stays open beneath it.
                        403 -> startActivity(Intent(activity, LoginAct::class.java))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
