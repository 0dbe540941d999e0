/*
 * Shows a paged list of orders with a filter drawer and opens an order's detail on tap. Filter
 * taps, date pickers and price fields write into this fragment's fields; apiRequest reads those
 * fields, sends only the ones that are set, and posts the query with the page number as offset.
 * initData chooses the page: a refresh (swipe, confirm, first visibility) resets it, while
 * reaching the end of the list advances it. Each reply updates the adapter, the parallel
 * mutableList that item taps read, and the load-more state. initFilter must run before any click,
 * since reset reads the first entry of each filter list.
 */
package ink.aizs.apps.qsvip.ui.order

import android.content.Intent
import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseLazyFragment
import ink.aizs.apps.qsvip.common.Constant
import ink.aizs.apps.qsvip.data.bean.order.FilterBean
import ink.aizs.apps.qsvip.data.bean.order.OrderBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct

import java.util.Calendar

import kotlinx.android.synthetic.main.order_fra.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderFra : BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        fun instance(): OrderFra {
            return OrderFra()
        }

        const val TAG = "OrderFra"
    }

    /**
     * Bound in onViewCreated; apiRequest checks these only to decide whether the price keys are
     * sent.
     */
    lateinit var minPrice: EditText
    lateinit var maxPrice: EditText

    /**
     * Both hold the chosen FilterBean's status value, not its list position; 0 is the entry that
     * apiRequest leaves out of the query, meaning no filter.
     */
    var orderSourceIndex =0
    var orderStatusIndex =0
    val adapter = OrderAdpt()
    var orderStatus: MutableList<FilterBean> = mutableListOf()
    var orderSource: MutableList<FilterBean> = mutableListOf()
    private val orderStatusAdpt = FilterAdpt()
    private val orderSourceAdpt = FilterAdpt()
    /**
     * Picked dates as shown on the buttons, "year/month/day"; an empty or blank string means no
     * bound and the key is not sent.
     */
    var orderStartTime=""
    var orderEndTime=""

    /**
     * Mirror of the rows shown by adapter, read by the item click listener; kept in step by
     * onResponse.
     */
    private var mutableList: MutableList<OrderBean.RowsBean> = mutableListOf()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.order_fra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looked up through the activity rather than this fragment's view, so these resolve only
        // while the activity's hierarchy contains the ids.
        minPrice= activity!!.findViewById(R.id.min_price)
        maxPrice= activity!!.findViewById(R.id.max_price)

        // Turns the status_bar view into a spacer as tall as the system status bar; the copied
        // LinearLayout.LayoutParams keeps its other layout values.
        requireView().status_bar.layoutParams = LinearLayout.LayoutParams(requireView().status_bar.layoutParams).apply {
            height = BarUtils.getStatusBarHeight()
        }
        requireView().status_bar.setBackgroundColor(Color.WHITE)
        // Must run before the list is wired and before any click, because reset indexes
        // orderStatus[0] and orderSource[0].
        initFilter()

        requireView().recycler_view.layoutManager = LinearLayoutManager(activity)
        requireView().recycler_view.adapter = adapter
        // Reaching the end of the list calls initData(false), which advances page and appends the
        // reply.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, requireView().findViewById(R.id.recycler_view))

        initListener()
    }


    private fun initListener() {
        requireView().order_scan.setOnClickListener(this)
        requireView().order_filter.setOnClickListener(this)
        requireView().order_search.setOnClickListener(this)
        requireView().start_time.setOnClickListener(this)
        requireView().end_time.setOnClickListener(this)
        requireView().reset.setOnClickListener(this)
        requireView().confirm.setOnClickListener(this)
    }

    private fun initFilter() {
        // Clearing first means a repeated call rebuilds each list with the same entries instead of
        // duplicating them.
        if (orderStatus.size > 0) {
            orderStatus.clear()
        }
        if (orderSource.size > 0) {
            orderSource.clear()
        }
        // The first entry has status 0, which apiRequest treats as no status filter; the other
        // status values are sent as searchType.
        orderStatus.add(FilterBean().apply {
            name = "全部"
            status = 0
        })
        orderStatus.add(FilterBean().apply {
            name = "待付款"
            status = 5
        })
        orderStatus.add(FilterBean().apply {
            name = "待发货"
            status = 6
        })
        orderStatus.add(FilterBean().apply {
            name = "已发货"
            status = 7
        })
        orderStatus.add(FilterBean().apply {
            name = "已完成"
            status = 8
        })
        orderStatus.add(FilterBean().apply {
            name = "待使用"
            status = 13
        })
        orderStatus.add(FilterBean().apply {
            name = "退换货"
            status = 15
        })

        requireView().rv_status.layoutManager = GridLayoutManager(activity, 3)
        requireView().rv_status.adapter = orderStatusAdpt
        orderStatusAdpt.setNewData(orderStatus)
        // A tap stores the tapped position as the adapter's index and the entry's status as the
        // filter, then redraws every cell. The filter only takes effect on the next load.
        orderStatusAdpt.setOnItemClickListener { adapter, view, position ->
            orderStatusAdpt.index = position
            orderStatusIndex= orderStatus[position].status
            orderStatusAdpt.notifyDataSetChanged()
        }

        // Same scheme as the status list: status 0 means any source, other values are sent as
        // orderType.
        orderSource.add(FilterBean().apply {
            name = "全部"
            status = 0
        })
        orderSource.add(FilterBean().apply {
            name = "门店订单"
            status = 2
        })
        orderSource.add(FilterBean().apply {
            name = "PC订单"
            status = 1
        })
        orderSource.add(FilterBean().apply {
            name = "门店自提"
            status = 3
        })
        requireView().rv_source.layoutManager = GridLayoutManager(activity, 3)
        requireView().rv_source.adapter = orderSourceAdpt
        orderSourceAdpt.setNewData(orderSource)
        orderSourceAdpt.setOnItemClickListener { adapter, view, position ->
            orderSourceAdpt.index = position
            orderSourceIndex= orderSource[position].status
            orderSourceAdpt.notifyDataSetChanged()
        }

        requireView().swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        requireView().swipe_refresh.setOnRefreshListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            // The confirm button toggles the drawer; only when it closes an open drawer does it
            // reload page one with the current filter fields.
            R.id.confirm -> {
                if (requireView().drawer_content.isDrawerVisible(requireView().rl_end)) {
                    requireView().drawer_content.closeDrawer(requireView().rl_end)
                    initData(true)
                } else {
                    requireView().drawer_content.openDrawer(requireView().rl_end)
                }
            }
            R.id.order_filter -> {
                if (requireView().drawer_content.isDrawerVisible(requireView().rl_end)) {
                    requireView().drawer_content.closeDrawer(requireView().rl_end)
                } else {
                    requireView().drawer_content.openDrawer(requireView().rl_end)
                }
            }
            // Hides the keyboard so it does not stay over the dialog. The picker opens on the
            // current date.
            R.id.start_time -> {
                if (KeyboardUtils.isSoftInputVisible(activity!!)) {
                    KeyboardUtils.hideSoftInput(activity!!)
                }
                DatePickerDialog(activity!!,
                        DatePickerDialog.OnDateSetListener { picker, year, month, dayOfMonth ->
                            requireView().start_time.text = "$year/${month + 1}/$dayOfMonth"
                            orderStartTime =  requireView().start_time.text.toString()
                        }, Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show()
            }
            R.id.end_time -> {
                if (KeyboardUtils.isSoftInputVisible(activity!!)) {
                    KeyboardUtils.hideSoftInput(activity!!)
                }
                DatePickerDialog(context!!,
                        DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                            requireView().end_time.text = "$year/${month +1}/$dayOfMonth"
                            orderEndTime =  requireView().end_time.text.toString()
                        }, Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show()
            }
            // Puts every filter back to its first entry (status 0) and clears the dates and price
            // fields, but does not reload; the list changes only after the next confirm or
            // refresh.
            R.id.reset -> {
                orderStatusAdpt.index = 0
                orderStatusIndex= orderStatus[0].status
                orderStatusAdpt.notifyDataSetChanged()

                orderSourceAdpt.index = 0
                orderSourceIndex= orderSource[0].status
                orderSourceAdpt.notifyDataSetChanged()

                orderStartTime=""
                orderEndTime=""

                requireView().min_price.text.clear()
                requireView().max_price.text.clear()
                requireView().start_time.text=""
                requireView().end_time.text=""
            }

        }
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh restarts at Constant.DEFAULT_PAGE; load-more increments page before the request,
     * and the failure paths decrement it again.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = Constant.DEFAULT_PAGE
        } else {
            page += 1
        }

        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        // offset carries the page number, not a row count. Every other key is added only when its
        // filter is set, so an unfiltered request sends offset alone.
        val data: HashMap<String, String> = hashMapOf("offset" to offset)
        if(orderStatusIndex!=0){
            data["searchType"]= orderStatusIndex.toString()
            Logger.d("$TAG-searchType"+requireView().max_price.text.toString())
        }
        if(orderSourceIndex!=0){
            data["orderType"]= orderSourceIndex.toString()
            Logger.d("$TAG-orderType"+requireView().max_price.text.toString())
        }
        // StringUtils.isSpace is true for null, empty or whitespace-only text, so an unpicked date
        // adds no key.
        if(!StringUtils.isSpace(orderStartTime)){
            data["timeF"]= orderStartTime
            Logger.d("$TAG-timeF"+requireView().max_price.text.toString())
        }
        if(!StringUtils.isSpace(orderEndTime)){
            data["timeT"]= orderEndTime
            Logger.d("$TAG-timeT"+requireView().max_price.text.toString())
        }

        // Blank price fields are skipped; text that is not blank is sent as typed, with no numeric
        // check.
        if(minPrice.text!=null){
            if(!StringUtils.isSpace(minPrice.text.toString())){
                data["minPrice"]= requireView().min_price.text.toString()
                Logger.d("$TAG-minPrice"+requireView().max_price.text.toString())
            }
        }

        if(maxPrice.text!=null){
            if(!StringUtils.isSpace(maxPrice.text.toString())){
                data["maxPrice"]= requireView().max_price.text.toString()
                Logger.d("$TAG-maxPrice"+requireView().max_price.text.toString())
            }
        }


        ApiStore.create().order(data).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A reply that arrives after the view is gone has nothing to update.
                if (view == null) return
                stopRefresh(requireView().swipe_refresh)
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
                // A failed load-more asks for the same page again at the next end of the list.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (view == null) return
                stopRefresh(requireView().swipe_refresh)
                // Retrofit gives a null body for a non-2xx reply, so such a reply skips all
                // handling below, including the load-more state.
                val content = response.body()?.string()
                Logger.d("${TAG}success:$content")
                if (content != null) {
                    try {
                        // A missing body does nothing. Malformed JSON or a missing "status" is
                        // caught below: it is printed, and a load-more is failed as above.
                        val jsonObject = JSONObject(content)
                        // The app-level status inside the JSON decides the branch; a status not
                        // listed here is ignored.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // The same text is parsed a second time, now into OrderBean, to
                                // read rows and total.
                                val order = Gson().fromJson(content, OrderBean::class.java)
                                if (order.rows.size > 0) {
                                    // mutableList accumulates every loaded page in the same order
                                    // as the adapter, so a click position indexes the right order.
                                    // A refresh starts it again here, when its page arrives, so
                                    // overlapping refreshes do not both append to it.
                                    if (isRefresh) mutableList.clear()
                                    mutableList.addAll(order.rows)
                                    requireView().recycler_view.visibility = View.VISIBLE
                                    requireView().no_data.visibility = View.GONE

                                    // Rounds up: with a page size of 10 and a total of 25,
                                    // totalPage is 25 / 10 + 1 = 3; a total of 30 gives exactly 3.
                                    if (order.total % Constant.DEFAULT_PAGE_SIZE == 0) {
                                        totalPage =order.total / Constant.DEFAULT_PAGE_SIZE
                                    } else {
                                        totalPage = order.total / Constant.DEFAULT_PAGE_SIZE + 1
                                    }
                                    when {
                                        // With only one page the reply always replaces the list,
                                        // even if it came from a load-more.
                                        totalPage == 1 -> adapter.setNewData(order.rows)
                                        isRefresh -> adapter.setNewData(order.rows)
                                        else -> adapter.addData(order.rows)
                                    }
                                    // With a page size of 10 and a total of 30: page 2 with 10
                                    // rows calls loadMoreComplete, so more can load; page 3 with
                                    // 10 rows equals totalPage and ends. A total of 8, or a short
                                    // page, ends at once.
                                    if (order.total > Constant.DEFAULT_PAGE_SIZE && order.rows.size >= Constant.DEFAULT_PAGE_SIZE) {
                                        if (order.rows.size % Constant.DEFAULT_PAGE_SIZE == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // Set again on each successful page; it looks up mutableList
                                    // when tapped, so it always sees the latest rows.
                                    adapter.setOnItemClickListener { adapter, view, position ->
                                        if (!StringUtils.isSpace(mutableList[position].recordType) && !StringUtils.isSpace(mutableList[position].id.toString()) ) {
                                            val intent = Intent(activity, OrderDetailAct::class.java).apply {
                                                putExtra("id", mutableList[position].id.toString())
                                                putExtra("recordType", mutableList[position].recordType)
                                            }
                                            startActivity(intent)
                                        } else {
                                            ToastUtils.showShort("当前订单异常")
                                        }
                                    }
                                } else {
                                    // Any reply with no rows hides the list and shows the no_data
                                    // view.
                                    requireView().recycler_view.visibility = View.GONE
                                    requireView().no_data.visibility = View.VISIBLE
                                }
                            }
                            // A 201 status leaves the list and the load-more state as they were.
                            201 -> {
                            }
                            403 -> {
                                // A 403 status opens the login screen, passing 403 as the "status"
                                // extra.
                                val intent = Intent(activity, LoginAct::class.java).apply {
                                    putExtra("status", 403)
                                }
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            }

        })
    }

    /**
     * Loads page one the first time this fragment is reported visible, as a refresh, so later
     * visits reuse the loaded list.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        initData(true)
        Logger.d("${TAG}onFirstUserVisible")
    }
}
