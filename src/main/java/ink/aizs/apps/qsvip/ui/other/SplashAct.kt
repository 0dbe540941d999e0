/*
 * Shows the app version, then decides where a launch goes. onStart needs a network connection and
 * the "is_welcome" flag; with both it schedules a what=0 message that, 2000 ms later on the
 * handler, calls indate(). indate() calls proShow and requests the account state, and its status
 * picks a screen or chains into enterprise(). enterprise() caches enterprise fields in
 * SPStaticUtils and routes by rows.state. Pending what=0 messages are cleared on each onStart, on
 * a back press and before the final finish, so one queued message does not start a second request
 * chain.
 */
package ink.aizs.apps.qsvip.ui.other

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.other.Enterprise
import ink.aizs.apps.qsvip.data.bean.other.InDate
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.MainActivity
import ink.aizs.apps.qsvip.ui.my.AuditFailAct
import ink.aizs.apps.qsvip.ui.my.AuditSuccessAct
import ink.aizs.apps.qsvip.ui.my.AuditingAct
import ink.aizs.apps.qsvip.ui.my.EVPIAct
import ink.aizs.apps.qsvip.ui.my.LoginAct
import ink.aizs.apps.qsvip.ui.my.QSGuideAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashAct : BaseActivity() {

    /**
     * Holds only the worker started by the latest onStart. The worker just posts the delayed
     * message, so the handler's queue does the 2000 ms wait, not this thread.
     */
    private lateinit var thread: Thread

    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 ->
                    indate()
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_act)
        val app_version = findViewById<TextView>(R.id.app_version)
        app_version.text = "轻奢VIP ${AppUtils.getAppVersionName()}"
    }

    /**
     * onStart runs each time the screen comes back to the foreground, so every return here posts a
     * new delayed message, in place of one still pending.
     */
    override fun onStart() {
        super.onStart()

        // Connectivity is checked only here. When offline the screen stays with a toast, and
        // nothing retries until onStart runs again.
        if (NetworkUtils.isConnected()){
            // SPStaticUtils.getBoolean returns false for a key never stored. The first launch
            // therefore goes to WelcomeAct, which sets this flag as soon as it is created.
            if (SPStaticUtils.getBoolean("is_welcome")){
                handler.removeMessages(0)
                thread = Thread {
                    val message = Message()
                    message.what = 0
                    handler.sendMessageDelayed(message, 2000)}
                thread.start() //延时2000ms触发handler.what=0
            } else {
                startActivity(Intent(activity, WelcomeAct::class.java))
                finish()
            }
        }else{
            ToastUtils.showShort("网络异常，请检查网络")
        }

    }

    /**
     * Starts the first of two chained requests. The progress shown by proShow stays up when the
     * account check passes, and enterprise() dismisses it.
     */
    private fun indate() {
        proShow()
        ApiStore.create().indate().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                // Only a failure whose message is exactly "timeout" gets a toast. A null message
                // compares false, and every other failure is only logged, leaving the user on the
                // splash.
                if (t.message.equals("timeout")){
                    ToastUtils.showShort("请求超时，请稍后重试")
                }
                Logger.d("failure-t: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody?>) {
                // The body can be read only once. A reply without a body leaves res null, and then
                // no branch below runs but the dialog is dismissed.
                val res = response.body()?.string()
                Logger.d("splash-indate-response: $res")
                try {
                    if (res != null) {
                        val jsonObject = JSONObject(res)
                        // getInt throws when "status" is missing or not a number. The catch below
                        // handles that the same way as bad JSON.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val bean : InDate = Gson().fromJson(res, InDate::class.java)
                                // With no appCustomer, or an appCustomer whose appID is empty, the
                                // user goes to EVPIAct. Only a filled appID continues to the limit
                                // check.
                                if (bean.rows.appCustomer != null && !bean.rows.appCustomer.appID.equals("")){
                                    // A limited account goes straight to AuditingAct. The return
                                    // leaves onResponse without calling proDismiss, and
                                    // enterprise() is never requested.
                                    if (bean.rows.isAccLimited){
                                        startActivity(Intent(activity, AuditingAct::class.java))
                                        finish()
                                        return
                                    }else{
                                        // This is the only caller of enterprise(), reached on
                                        // status 200 with a filled appID and isAccLimited false.
                                        enterprise()
                                    }
                                }else{
                                    startActivity(Intent(activity, EVPIAct::class.java))
                                    finish()
                                    proDismiss()
                                }
                            }
                            // Status 201 carries an ErrorInfo, and its errorMessage is shown. The
                            // user stays on the splash with no new message scheduled.
                            201 -> {
                                val errorBean: ErrorInfo =
                                    Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                                proDismiss()
                            }
                            // Status 403 sends the user to LoginAct.
                            403 -> {
                                startActivity(Intent(activity, LoginAct::class.java))
                                activity.finish()
                                proDismiss()
                            }
                            else -> {
                                proDismiss()
                            }
                        }
                    } else {
                        proDismiss()
                    }
                }catch (e: Exception) {
                    // Parse and mapping errors are printed and close the dialog. The user stays on
                    // the splash.
                    e.printStackTrace()
                    proDismiss()
                }
            }
        })
    }

    private fun enterprise() {
        ApiStore.create().enterprise().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("failure-t: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody?>) {
                // Dismisses before anything is parsed, so every reply, even an unreadable one,
                // closes the progress left open by indate().
                proDismiss()
                val res = response.body()?.string()
                Logger.d("splash-enterprise-response: $res")
                try {
                    if (res != null) {
                        val jsonObject = JSONObject(res)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val bean : Enterprise = Gson().fromJson(res, Enterprise::class.java)
                                if (bean != null){
                                    if (bean.rows != null) {
                                        // These four values are stored before routing. They are
                                        // therefore written for every state, including states that
                                        // open no screen.
                                        SPStaticUtils.put("enter_logo", bean.rows.logo)
                                        SPStaticUtils.put("enter_name", bean.rows.entName)
                                        SPStaticUtils.put("contactor", bean.rows.contactor)
                                        SPStaticUtils.put("enterpriseId", bean.rows.id)//id
                                        // rows.state picks the next screen. For example, 0 opens
                                        // QSGuideAct when membershipIds and allianceIds are both
                                        // null, and MainActivity otherwise. 3 opens AuditingAct, 5
                                        // opens AuditFailAct with remark as "reason", and 7 opens
                                        // MainActivity. 1, 2, 4 and unlisted values start nothing,
                                        // yet the splash still finishes below.
                                        when (bean.rows.state) {
                                            0 ->
                                                if (bean.rows.membershipIds == null && bean.rows.allianceIds == null) {
                                                    startActivity(Intent(activity, QSGuideAct::class.java))
                                                } else {
                                                    startActivity(Intent(activity, MainActivity::class.java))
                                                }
                                            1->{
                                            }
                                            2->{
                                            }
                                            3-> startActivity(Intent(activity,AuditingAct::class.java))
                                            4->{
                                            }
                                            5->{
                                                val intent = Intent(activity,AuditFailAct::class.java)
                                                intent.putExtra("reason",bean.rows.remark)
                                                startActivity(intent)}
                                            6 ->
                                                if (SPStaticUtils.getBoolean("isFirst")) {
                                                    startActivity(Intent(activity, AuditSuccessAct::class.java))
                                                } else {
                                                    startActivity(Intent(activity, MainActivity::class.java))
                                                }
                                            7-> startActivity(Intent(activity, MainActivity::class.java))
                                        }
                                    }else{
                                        startActivity(Intent(activity, EVPIAct::class.java))
                                    }
                                } else {
                                    ToastUtils.showShort("未知异常")
                                }
                                // Runs for every status-200 reply whatever the state, so the
                                // splash is always closed on this path and no queued what=0 can
                                // fire afterwards.
                                handler.removeMessages(0)
                                finish()
                            }
                            // Shows the server's errorMessage. Unlike the 200 branch, the splash
                            // stays open.
                            201 -> {
                                val errorBean: ErrorInfo =
                                    Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            // Status 403 sends the user to LoginAct, as in indate().
                            403 -> {
                                startActivity(Intent(activity, LoginAct::class.java))
                                activity.finish()
                            }
                            else -> {
                            }
                        }
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                    // A parse or mapping error shows a generic toast, and the user stays on the
                    // splash.
                    ToastUtils.showShort("未知异常")
                }
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //当点击返回键或手势返回时，取消handler的所有消息，避免在点击后handler又执行handleMessage中的启动新的Activity代码
            handler.removeMessages(0)
        }
        // Passes to super, so back still behaves as usual once the messages are cleared. A request
        // already enqueued is not cancelled and can still start a screen.
        return super.onKeyDown(keyCode, event)
    }

}
