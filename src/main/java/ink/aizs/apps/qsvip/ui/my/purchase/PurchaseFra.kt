package ink.aizs.apps.qsvip.ui.my.purchase

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseFragment
import ink.aizs.apps.qsvip.common.Constant
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.my.PurchaseBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists purchase orders ten rows per page, filtered by the "status" argument, with pull-to-refresh
 * and load-more.
 */
@Suppress("DEPRECATION")
class PurchaseFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    val adapter = PurchaseAdpt()
    private var mutableList = mutableListOf<PurchaseBean.RowsBean>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycle()
    }

    private fun initRecycle() {
        view!!.recycler_view.layoutManager = LinearLayoutManager(activity)
        view!!.recycler_view.adapter = adapter
        initData(true)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, view!!.recycler_view)
        view!!.swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        view!!.swipe_refresh.setOnRefreshListener(this)
    }


    override fun onRefresh() {
        initData(true)
    }

    /**
     * Refresh restarts at page 1 (its rows replace the cached ones when they arrive), while
     * load-more moves to the next page. The page number goes out as "offset".
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = Constant.DEFAULT_PAGE
        } else {
            page++
        }

        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        arguments?.let {
            // An empty status leaves "status" out of the request, so orders of every status are
            // asked for.
            if (it.getString("status") != "") {
                map["status"] = it.getString("status") as String
            }
        }
        map["offset"] = offset
        ApiStore.create().allOrder(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The user has left the list: nothing to show.
                if (view == null) return
                stopRefresh(view!!.swipe_refresh)
                Logger.d("我的采购单-t: ${t.message}")
                ToastUtils.showShort(t.message)
                // A failed load-more steps its page back, so that the next one asks for it again.
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (view == null) return
                // The spinner is stopped on every response while the list is shown, whatever its
                // status code, before the body is read.
                stopRefresh(view!!.swipe_refresh)
                val result = response.body()?.string()
                Logger.d("我的采购单: $result")
                // If there is no body (a non-2xx HTTP reply), or it is not JSON or has no integer
                // "status", this stays 0, matches no branch below, and the response is dropped.
                var status = 0
                result?.let {
                    // 服务器响应状态码（判断是否登录）
                    try {
                        val jsonObject = JSONObject(result)
                        status = jsonObject.getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    when (status) {
                        200 -> {
                            // success
                            val bean = Gson().fromJson(it, PurchaseBean::class.java)
                            if (bean.rows.size > 0) {
                                // mutableList holds the same rows in the same order as the
                                // adapter, because a refreshed page replaces both and load-more
                                // appends to both. The click handler relies on this to map a
                                // position to a row.
                                if (isRefresh) mutableList.clear()
                                mutableList.addAll(bean.rows)
                                view!!.recycler_view.visibility = View.VISIBLE
                                view!!.no_data.visibility = View.GONE
                                // totalPage is total divided by the page size of 10, rounded up.
                                // For example, total 25 gives 3 and total 30 gives 3.
                                if ((bean.total).rem(Constant.DEFAULT_PAGE_SIZE) == 0) {
                                    totalPage = bean.total / Constant.DEFAULT_PAGE_SIZE
                                } else {
                                    totalPage = bean.total / Constant.DEFAULT_PAGE_SIZE + 1
                                }
                                if (totalPage == 1) {
                                    adapter.setNewData(bean.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows)
                                    }
                                }
                                // Load-more stops when everything fits on one page or a short page
                                // arrives. For example, with total 30, page 3 returns 10 rows and
                                // page == totalPage, so it ends there.
                                if ((bean.total <= Constant.DEFAULT_PAGE_SIZE) || (bean.rows.size < Constant.DEFAULT_PAGE_SIZE)) {
                                    adapter.loadMoreEnd()
                                } else {
                                    if ((bean.rows.size % Constant.DEFAULT_PAGE_SIZE == 0) && (page == totalPage)) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                }
                                // Reassigned on each successful page. It reads mutableList when
                                // the click happens, not when it is set.
                                adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                                    override fun onItemClick(
                                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                        view: View,
                                        position: Int
                                    ) {
                                        val intent = Intent(activity, PurchaseDetailAct::class.java)
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        startActivity(intent)
                                    }
                                }
                            } else if (!isRefresh) {
                                // An empty next page ends load-more under the rows already shown.
                                adapter.loadMoreEnd()
                            } else {
                                // A first page with no rows hides the list and shows the no_data
                                // view.
                                view!!.recycler_view.visibility = View.GONE
                                view!!.no_data.visibility = View.VISIBLE
                            }
                        }
                        201 -> {
                            val errInfo = Gson().fromJson(it, ErrorInfo::class.java)
                            ToastUtils.showShort(errInfo.errorMessage)
                        }
                        // 403 means the user is not logged in, so the login screen is opened.
                        403 -> {
                            startActivity(Intent(activity, LoginAct::class.java))
                        }
                    }
                }
                // A failed load-more steps its page back, so that the next one asks for it again.
                if (status != 200 && !isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }
        })
    }

    companion object {
        /**
         * Pass "" as status to request orders of every status.
         */
        fun instance(status: String): PurchaseFra {
            val purchaseFra = PurchaseFra()
            val bundle = Bundle()
            bundle.putString("status", status)
            purchaseFra.arguments = bundle
            return purchaseFra
        }
    }
}
