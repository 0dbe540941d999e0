/*
 * Lets the user build or edit a member fission marketing config: a send day, a validity period in
 * months and an ordered list of levels, all held in fissionBean. onCreate either seeds an empty
 * config or calls fissionDetail to fetch one, and the two bottom-sheet pickers and the level rows
 * then edit fissionBean.rows in place. Level additions and edits come back as EventBus events, so
 * the screen registers in onCreate and unregisters in onDestroy. Saving checks the two picker
 * texts, then posts through fissionAdd or apiRequestUpdate and closes the screen when the server's
 * JSON status is 200.
 */
package ink.aizs.apps.qsvip.ui.drainage.member_fission

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.base.LabelAdpt
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct

import kotlinx.android.synthetic.main.mf_market_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen for setting up member fission marketing. The "class" extra picks the mode. "df" starts
 * from an empty local config and creates it on save. "mf" and "model_fission_add" load the existing
 * config from the server, and save sends it as an update.
 */
class MFMarketAct : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Prefix for the log lines written by the three network callbacks.
         */
        const val TAG = "MFMarketAct"
    }

    /**
     * Its data is fissionBean.rows.detailVoList, passed in by setNewData. Changing that list and
     * then calling a notify method is how rv_level is kept in step with the config.
     */
    val mfAdpt = MFMarketAdpt()
    /**
     * Assigned in onCreate for "df" and otherwise only after fissionDetail gets status 200. Until
     * then the pickers and add_level do nothing.
     */
    lateinit var fissionBean: FissionBean
    /** The position of the level whose 编辑 was tapped: new levels all have id 0. */
    private var editing = -1

    /**
     * Replaces the level whose 编辑 opened MFLevelAddAct.
     */
    @Subscriber(tag = "fission_level_update")
    fun fissionLevelUpdate(fissionDetailListBean: FissionBean.RowsBean.DetailVoListBean) {
        // The row is replaced at the index that was saved when 编辑 was tapped. Only the list was
        // changed, so notifyDataSetChanged rebinds every row.
        fissionBean.rows.detailVoList.set(editing, fissionDetailListBean)
        Logger.d("mutableList-update======" + Gson().toJson(fissionBean))
        mfAdpt.notifyDataSetChanged()
    }

    /**
     * Appends the new level from MFLevelAddAct.
     */
    @Subscriber(tag = "fission_level_add")
    fun fissionLevelAdd(fissionDetailListBean: FissionBean.RowsBean.DetailVoListBean) {
        // A new level goes to the end, so levels keep the order in which they were added.
        fissionBean.rows.detailVoList.add(fissionDetailListBean)
        Logger.d("mutableList-add======" + Gson().toJson(fissionBean))
        mfAdpt.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration the two @Subscriber methods would never receive levels. It is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.mf_market_act)
        setKtToolbar("设置营销")
        rv_level.layoutManager = LinearLayoutManager(activity)
        rv_level.adapter = mfAdpt
        button_mid.text = "保存设置"
        button_mid.visibility = View.VISIBLE
        button_mid.setOnClickListener(this)
        auto_in_day.setOnClickListener(this)
        valid_period.setOnClickListener(this)
        add_level.setOnClickListener(this)
        // Child clicks come from two views in each row: the 编辑 button and the close icon.
        mfAdpt.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                when (view.id) {
                    R.id.mf_market_edit -> {
                        val intent = Intent(activity, MFLevelAddAct::class.java)
                        intent.putExtra("level", "level_update")
                        // The index is stored before launching because new levels cannot be told
                        // apart by id; fissionLevelUpdate later writes to this position.
                        editing = i
                        intent.putExtra("detail", fissionBean.rows.detailVoList.get(i))
                        startActivity(intent)
                        Logger.d("detailVoList=========" + Gson().toJson(fissionBean.rows.detailVoList.get(i)))
                    }
                    R.id.fl_close -> {
                        // Removal acts on the list the adapter shows. For example, with 3 levels,
                        // removing position 0 leaves 2, and notifyItemRangeChanged(0, 2) rebinds
                        // the remaining rows so their click positions match their new indices.
                        fissionBean.rows.detailVoList.removeAt(i)
                        mfAdpt.notifyItemRemoved(i)
                        mfAdpt.notifyItemRangeChanged(i, fissionBean.rows.detailVoList.size)
                    }
                }
            }
        }
        // Only "df" builds the config locally, and its sendTime and validityTime start as empty
        // strings. Every other value fetches the saved config, and fissionBean stays unassigned
        // until that fetch succeeds.
        if (intent.getStringExtra("class") == "df") {
            fissionBean = FissionBean()
            val list = mutableListOf<FissionBean.RowsBean.DetailVoListBean>()
            fissionBean.rows = FissionBean.RowsBean().apply {
                detailVoList = list
                sendTime = ""
                validityTime = ""
            }
            Logger.d("fissionBean====" + Gson().toJson(fissionBean))
            mfAdpt.setNewData(fissionBean.rows.detailVoList)
        } else fissionDetail()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops later level events from reaching a screen
        // that is being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_mid -> {
                // Validation reads the visible picker text, not fissionBean. A config fetched with
                // a null sendTime shows blank text, so saving is blocked until a day is picked. A
                // "class" value other than the three known ones passes validation but sends
                // nothing.
                if (auto_in_day.text == null || StringUtils.isSpace(auto_in_day.text.toString())) ToastUtils.showShort("请选择到账日期")
                else if (valid_period.text == null || StringUtils.isSpace(valid_period.text.toString())) ToastUtils.showShort("请选择有效期")
                else {
                    // A loaded config ("mf", or "model_fission_add" from a template) is updated.
                    if (intent.getStringExtra("class") in listOf("mf", "model_fission_add")) apiRequestUpdate()
                    else if (intent.getStringExtra("class") == "df") fissionAdd()
                }
            }
            R.id.auto_in_day -> {
                // This return covers the window before fissionDetail has stored a bean, when rows
                // does not yet exist to receive the choice.
                if (!::fissionBean.isInitialized) return
                // The keyboard is hidden so that it does not cover the bottom sheet.
                if (KeyboardUtils.isSoftInputVisible(activity)) KeyboardUtils.hideSoftInput(activity)
                // Only days 1 to 28 are offered. A row's position maps to the stored day as
                // position + 1; for example, position 9 shows "10日" and stores "10".
                val list = mutableListOf("1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日",
                        "15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日")
                val sheet = BottomSheetDialog(activity)
                val view = layoutInflater.inflate(R.layout.recycler_view, null)
                val rv = view.findViewById<RecyclerView>(R.id.recycler_view)
                val adpt = LabelAdpt()
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = adpt
                adpt.setNewData(list)
                adpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, v: View, position: Int) {
                        // Every mode stores the same value.
                        if (intent.getStringExtra("class") == "df") fissionBean.rows.sendTime = (position + 1).toString()
                        else if (intent.getStringExtra("class") in listOf("mf", "model_fission_add")) fissionBean.rows.sendTime = (position + 1).toString()
                        // The label keeps the 日 suffix, while fissionBean holds only the number.
                        // fissionDetail rebuilds the label by appending 日 again.
                        auto_in_day.text = list[position]
                        sheet.dismiss()
                    }
                }
                sheet.setContentView(view)
                sheet.show()
                // This runs as soon as the sheet opens, before any pick, so it logs the value held
                // before the choice.
                Logger.d("fission-day====" + Gson().toJson(fissionBean))
            }
            R.id.valid_period -> {
                if (!::fissionBean.isInitialized) return
                if (KeyboardUtils.isSoftInputVisible(activity)) KeyboardUtils.hideSoftInput(activity)
                // Months 1 to 12 map the same way as days; for example, position 11 shows "12月"
                // and stores "12".
                val list = mutableListOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")
                val sheet = BottomSheetDialog(activity)
                val view = layoutInflater.inflate(R.layout.recycler_view, null)
                val rv = view.findViewById<RecyclerView>(R.id.recycler_view)
                val adpt = LabelAdpt()
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = adpt
                adpt.setNewData(list)
                adpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, v: View, position: Int) {
                        // validityTime holds a count of months as a bare number string, written
                        // the same way in each mode.
                        if (intent.getStringExtra("class") == "df") fissionBean.rows.validityTime = (position + 1).toString()
                        else if (intent.getStringExtra("class") in listOf("mf", "model_fission_add")) fissionBean.rows.validityTime = (position + 1).toString()
                        valid_period.text = list[position]
                        sheet.dismiss()
                    }
                }
                sheet.setContentView(view)
                sheet.show()
                // Like the day log, this records the config as it was before a month is picked.
                Logger.d("fission-yue====" + Gson().toJson(fissionBean))
            }
            R.id.add_level -> {
                if (!::fissionBean.isInitialized) return
                // This local intent shadows the activity's intent inside this branch. No detail or
                // index is passed, because the result is appended by fissionLevelAdd.
                val intent = Intent(activity, MFLevelAddAct::class.java)
                intent.putExtra("level", "level_add")
                startActivity(intent)
            }
        }
    }

    /**
     * Sends fissionBean.rows exactly as it was loaded and edited, so fields from the server, such
     * as level ids, go back with it.
     */
    private fun apiRequestUpdate() {
        Logger.d("fissionUpdateBean===" + Gson().toJson(fissionBean))
        ApiStore.create().fissionUpdate(fissionBean.rows).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null for a non-2xx HTTP response, so such replies end silently at the
                // null check. string() consumes the body, which is why it is read only once.
                val json = response.body()?.string()
                Logger.d("${TAG}success:" + json)
                if (null == json) return
                try {
                    // The outcome is taken from the JSON "status" field, not from the HTTP code. A
                    // body that is not JSON, or has no "status", throws here and is caught below.
                    // Any status not listed is ignored.
                    when (JSONObject(json).getInt("status")) {
                        200 -> {
                            ToastUtils.showShort("更新成功")
                            // Closing the screen only on 200 leaves the form in place for a retry
                            // after any other reply.
                            finish()
                        }
                        201 -> {
                            // Status 201 carries a server message, parsed as ErrorInfo and shown
                            // as a toast.
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            // Status 403 opens the login screen with the status as an extra, but
                            // this screen is not finished.
                            Intent(activity, LoginAct::class.java).also {
                                it.putExtra("status", 403)
                                startActivity(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun fissionAdd() {
        // Each level is copied field by field into the add request, so any field not listed here,
        // such as the level id, is not sent when creating.
        val fissionAddBean = FissionAddBean().apply {
            sendTime = fissionBean.rows.sendTime
            validityTime = fissionBean.rows.validityTime
            val list = mutableListOf<FissionAddBean.DetailVoListBean>()
            // Level order is preserved. With no levels, an empty detailVoList is sent.
            for (i in 0 until fissionBean.rows.detailVoList.size) {
                val detailVoListBean = FissionAddBean.DetailVoListBean()
                detailVoListBean.activity = fissionBean.rows.detailVoList.get(i).activity
                detailVoListBean.cash = fissionBean.rows.detailVoList.get(i).cash
                detailVoListBean.discount = fissionBean.rows.detailVoList.get(i).discount
                detailVoListBean.defaultLevel = fissionBean.rows.detailVoList.get(i).defaultLevel
                detailVoListBean.level = fissionBean.rows.detailVoList.get(i).level
                detailVoListBean.memo = fissionBean.rows.detailVoList.get(i).memo
                detailVoListBean.orderAmount = fissionBean.rows.detailVoList.get(i).orderAmount
                detailVoListBean.qty = fissionBean.rows.detailVoList.get(i).qty
                detailVoListBean.reduction = fissionBean.rows.detailVoList.get(i).reduction
                list.add(detailVoListBean)
            }
            detailVoList = list
        }
        Logger.d("fissionAddBean===" + Gson().toJson(fissionAddBean))
        // Handles the reply like apiRequestUpdate, except that success shows 创建成功.
        ApiStore.create().fissionAdd(fissionAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("${TAG}success:" + json)
                if (null == json) return
                try {
                    when (JSONObject(json).getInt("status")) {
                        200 -> {
                            ToastUtils.showShort("创建成功")
                            finish()
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            Intent(activity, LoginAct::class.java).also {
                                it.putExtra("status", 403)
                                startActivity(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun fissionDetail() {
        // The request takes no arguments, and the reply replaces fissionBean as a whole.
        ApiStore.create().fissionDetail().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // On failure there is only a log line. fissionBean stays unassigned, so the
                // pickers and add_level keep returning early.
                Logger.d("${TAG}fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("${TAG}success:" + json)
                if (null == json) return
                try {
                    when (JSONObject(json).getInt("status")) {
                        200 -> {
                            // fissionBean is assigned before setNewData, so the adapter and the
                            // later edits work on the same detailVoList.
                            fissionBean = Gson().fromJson(json, FissionBean::class.java)
                            Logger.d("fission-1211111====" + Gson().toJson(fissionBean))
                            mfAdpt.setNewData(fissionBean.rows.detailVoList)
                            // A null value leaves the label blank, which makes save ask for it.
                            // For example, sendTime "15" shows "15日".
                            auto_in_day.text = if (fissionBean.rows.sendTime == null) "" else {
                                fissionBean.rows.sendTime + "日"
                            }
                            valid_period.text = if (fissionBean.rows.validityTime == null) "" else {
                                fissionBean.rows.validityTime + "月"
                            }
                        }
                        // Any status other than 200 or 403 leaves the screen unfilled, with
                        // fissionBean unassigned.
                        403 -> {
                            Intent(activity, LoginAct::class.java).also {
                                it.putExtra("status", 403)
                                startActivity(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
