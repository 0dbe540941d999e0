/*
 * Shows the store's member-fission setup, lists its detail rows, and lets the user switch it on or
 * off, open the editor, or fetch a poster to share or save. Each onResume runs apiRequest, which
 * fills bean, the adapter and two labels. enable and disable send the config id, and on success
 * they call apiRequest again so the screen shows the server's new state. The share button asks for
 * storage permission, then fissionShare gets a poster URL and initDialog shows it; its download
 * action goes through picDownload into saveFiles. Every request branches on the JSON "status"
 * field: 200 succeeds, 201 shows errorMessage, and 403 opens LoginAct; any other value or parse
 * error is only logged.
 */
package ink.aizs.apps.qsvip.ui.drainage.member_fission

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct
import ink.aizs.apps.qsvip.widget.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlinx.android.synthetic.main.mf_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the click listener for the three views wired in initView, and onClick dispatches on the
 * view id.
 */
class MFAct : BaseActivity(), View.OnClickListener {

    /**
     * One adapter lives as long as the activity; each successful load swaps its rows through
     * setNewData instead of building a new adapter.
     */
    val fmAdp = MFAdpt()
    /**
     * Assigned only when the detail request returns status 200, so the stop_market handler does
     * nothing until a load has succeeded.
     */
    lateinit var bean: FissionBean
    /**
     * Set anew by each download in picDownload's onNext and recycled once saving ends, so a bitmap
     * from an earlier download must not be drawn or saved again.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys: ByteArray
    /**
     * Written by saveFiles as folder, separator, name and ".jpg"; for example, folder "/sdcard"
     * and name "ab12" give "/sdcard/ab12.jpg".
     */
    lateinit var picPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy; without that call, the bus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.mf_act)

        // initView only wires views and the list, and the data arrives from the apiRequest call in
        // onResume.
        initView()
    }

    private fun initView() {
        setKtToolbar("会员裂变")


        // button_mid is the entry point for sharing; it is shown only on this screen's toolbar.
        button_mid.visibility = View.VISIBLE
        button_mid.text = "送券激活会员"
        button_mid.setOnClickListener(this)

        stop_market.setOnClickListener(this)

        edit_market.setOnClickListener(this)

        // A vertical list that is not reversed, so rows appear in the order of detailVoList.
        rv_mf.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        rv_mf.adapter = fmAdp
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.edit_market -> {
                val intent = Intent(getActivity(), MFMarketAct::class.java)
                // A store whose load found no config (no rows, so id 0) creates one ("df").
                intent.putExtra("class", if (::bean.isInitialized && bean.rows.id == 0) "df" else "mf")
                startActivity(intent)
            }
            R.id.stop_market -> {
                if (!::bean.isInitialized) return
                // Status 1 or 9 calls enable and any other value calls disable, the same split
                // apiRequest uses for the button label, so the text always names the action a tap
                // will take.
                when (bean.rows.status) {
                    1 -> {
                        enable()
                    }
                    9 -> {
                        enable()
                    }
                    else -> {
                        disable()
                    }
                }
            }
            R.id.button_mid -> {
                // Storage access is requested first because the poster dialog's download writes to
                // external storage; fissionShare runs only when access is granted, and a denial
                // just shows a toast.
                AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted {
                    fissionShare()
                }.onDenied {
                    ToastUtils.showShort("存储权限被拒绝")
                }
                        .start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first start too, because onResume follows onCreate, and again on return from
        // MFMarketAct or LoginAct, so edits made there show here.
        apiRequest()
    }

    @SuppressLint("SetTextI18n")
    private fun apiRequest() {
        // Matched by proDismiss in both callbacks, so the progress indicator closes whether or not
        // the request succeeds.
        proShow()

        ApiStore.create().fissionDetail().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("${TAG}fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // In Retrofit, body() is null for unsuccessful HTTP codes, so nothing is parsed
                // then; string() consumes the body and can be read only once.
                val str = response.body()?.string()
                Logger.d("${TAG}success:$str")
                if (str != null) {
                    try {
                        // getInt throws if "status" is missing or not a number, and the catch
                        // below absorbs it.
                        when (JSONObject(str).getInt("status")) {
                            200 -> {

                                // The same text is parsed a second time into the typed bean, and
                                // this is the only assignment of bean.
                                bean = Gson().fromJson(str, FissionBean::class.java)

                                fmAdp.setNewData(bean.rows.detailVoList)

                                // A null sendTime falls back to day 1; for example, null gives
                                // "每月1日…" and 15 gives "每月15日…".
                                auto_send.text = "每月" + (if (bean.rows.sendTime == null) 1 else bean.rows.sendTime) + "日自动发券到微信的会员账户内（首次激活立即到账）"
                                when (bean.rows.status) {
                                    1 -> stop_market.text = "启用营销"
                                    9 -> stop_market.text = "启用营销"
                                    else -> stop_market.text = "停用营销"
                                }
                            }
                            201 -> {
                                val mObj = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(mObj.errorMessage)
                            }
                            // Login opens on top of this screen, and the status extra tells
                            // LoginAct why it was opened.
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun enable() {
        // Sends the current config id as text, for example id 42 as "42"; bean must already be
        // set, which the stop_market guard ensures.
        ApiStore.create().fissionEnabled(bean.rows.id.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("${TAG}fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val str = response.body()?.string()
                Logger.d("${TAG}success:$str")
                if (str != null) {
                    try {
                        when (JSONObject(str).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("启用成功")
                                // Reloading is what flips the button label, since nothing here
                                // changes bean.rows.status locally.
                                apiRequest()
                            }
                            201 -> {
                                val mObj = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(mObj.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun disable() {
        // Mirror of enable against fissionDisabled, with the same status handling and a reload on
        // success.
        ApiStore.create().fissionDisabled(bean.rows.id.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("${TAG}fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val str = response.body()?.string()
                Logger.d("${TAG}success:$str")
                if (str != null) {
                    try {
                        when (JSONObject(str).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("停用成功")
                                apiRequest()
                            }
                            201 -> {
                                val mObj = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(mObj.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun fissionShare() {
        proShow()

        // The enterprise id comes from static shared preferences, presumably stored earlier at
        // login.
        ApiStore.create().fissionShare(SPStaticUtils.getInt("enterpriseId")).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("${TAG}fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val str = response.body()?.string()
                Logger.d("share-success:$str")
                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // Here "rows" is read as a plain string holding the poster URL,
                                // not as the object found in the detail response.
                                val url = jsonObject.getString("rows")
                                initDialog(url)
                            }
                            201 -> {
                                val mObj = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(mObj.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    @SuppressLint("InflateParams", "InlinedApi")
    private fun initDialog(url: String) {
        // Taps on the poster alternate between two layouts. When the flag is true, the poster
        // takes screen size and fl_bottom is hidden. When it is false, the poster is set to
        // 277×497 dp and fl_bottom is shown. The poster opens at 277×497, so the first tap takes
        // the screen-size branch.
        var smallPicture = true
        // Builds the dialog on a transparent theme so only the poster and its controls are visible
        // over the screen.
        val style = ContextThemeWrapper(getActivity(), R.style.ThemeTransparent)
        val builder = AlertDialog.Builder(style)
        val view = View.inflate(this@MFAct, R.layout.dialog_poster, null)
        val flBottom = view.findViewById<FrameLayout>(R.id.fl_bottom)
        val dialogPoster = view.findViewById<ImageView>(R.id.dialog_poster)
        var layoutParams = dialogPoster.layoutParams
        // The poster's params are copied into LinearLayout params, and this one object is changed
        // and reassigned on each tap, so each change takes effect only when it is reassigned.
        val params = LinearLayout.LayoutParams(layoutParams)
        params.height = ConvertUtils.dp2px(497f)
        params.width = ConvertUtils.dp2px(277f)
        params.leftMargin = ConvertUtils.dp2px(12f)
        params.rightMargin = ConvertUtils.dp2px(12f)
        params.bottomMargin = ConvertUtils.dp2px(12f)
        params.topMargin = ConvertUtils.dp2px(12f)
        dialogPoster.layoutParams = params
        builder.setView(view)
        val proDialog = builder.create()
        // The dialog cannot be dismissed by Back or by tapping outside; it closes only through
        // close_img, a share action or the download.
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        // Passing -1 for both sizes is MATCH_PARENT, so the window fills the screen around the
        // poster.
        proDialog.window!!.setLayout(-1, -1)

        // Loading, failed loads and a null URL all show the windowBackground colour; results are
        // disk-cached and drawn with rounded corners.
        val options = RequestOptions().placeholder(R.color.windowBackground).error(R.color.windowBackground).diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.color.windowBackground).transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity()).load(url).apply(options).into(view.findViewById<ImageView>(R.id.dialog_poster))

        dialogPoster.setOnClickListener {
            if (smallPicture) {
                proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                proDialog.window!!.setLayout(-1, -1)
                // Screen-size mode keeps the 12 dp left and right margins from the small layout,
                // because only the top and bottom margins are set again here.
                params.height = ScreenUtils.getAppScreenHeight()
                params.width = ScreenUtils.getAppScreenWidth()
                params.bottomMargin = ConvertUtils.dp2px(12f)
                params.topMargin = ConvertUtils.dp2px(12f)
                dialogPoster.layoutParams = params
                flBottom.visibility = View.GONE
                smallPicture = false
            } else {
                params.height = ConvertUtils.dp2px(497f)
                params.width = ConvertUtils.dp2px(277f)
                params.leftMargin = ConvertUtils.dp2px(12f)
                params.rightMargin = ConvertUtils.dp2px(12f)
                params.bottomMargin = ConvertUtils.dp2px(12f)
                params.topMargin = ConvertUtils.dp2px(12f)
                dialogPoster.layoutParams = params
                flBottom.visibility = View.VISIBLE
                smallPicture = true
            }
        }

        // Closing leaves the fetched URL unused; the next share tap requests a new one.
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener { proDialog.dismiss() }

        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // The share is built from the remote URL, not from a saved file, so sharing needs no
            // download first.
            val image = UMImage(this@MFAct, url)
            image.setThumb(image)
            val thumb = UMImage(this@MFAct, url)
            image.setThumb(thumb)
            // The dialog is dismissed right after the share starts, whatever the share's result.
            ShareAction(this@MFAct).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            proDialog.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.wx_moments).apply {
            // Forced visible here, so the moments share shows whatever its default visibility in
            // the layout.
            visibility = View.VISIBLE
            setOnClickListener {
                val image = UMImage(this@MFAct, url)
                image.setThumb(image)
                val thumb = UMImage(this@MFAct, url)
                image.setThumb(thumb)
                ShareAction(this@MFAct).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).share()
                proDialog.dismiss()
            }
        }

        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // The name is a UUID with its hyphens removed, 32 hex characters, so each save goes to
            // a new file in the external storage root.
            picDownload(url, Environment.getExternalStorageDirectory().toString(), UUID.randomUUID().toString().replace("-", ""))
            proDialog.dismiss()
        }
    }

    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, folderPath: String, fileName: String) {
        // When storage is not mounted, this throws without writing anything and leaves picPath
        // unchanged.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {    //判断SD卡是否存在
            throw IOException("external storage not mounted")
        }
        val dirFile = File(folderPath)
        if (!dirFile.exists()) {               //如果不存在，那就建立这个文件夹
            dirFile.mkdirs()
        }
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val file = File(picPath)                       //将要保存图片的路径
        // use closes the stream even if compress throws; JPEG quality is 80 of 100.
        BufferedOutputStream(FileOutputStream(file)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }
        try {
            // Also adds the image to the system media store; a failure here is only logged, and
            // the file already written stays on disk.
            MediaStore.Images.Media.insertImage(application.contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Asks the media scanner to index the new file so gallery apps can show it.
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))//扫描媒体库
    }

    @SuppressLint("CheckResult")
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()

        // The download runs on the io scheduler and the callbacks run on a new background thread,
        // not on the main thread.
        ApiStore.create().picDownload(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(object : DisposableObserver<ResponseBody>() {
            override fun onError(e: Throwable) {
                proDismiss()
                ToastUtils.showShort("图片保存失败")
            }

            override fun onNext(t: ResponseBody) {
                // The whole body is read into memory before decoding; bytes that are not an image
                // are a failure.
                bys = t.bytes()
                // Returning onError's result ends onNext at once, so no save is tried and the
                // failure toast shows.
                bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: return onError(IOException("not an image"))
                //保存到本地
                try {
                    // This local path only feeds the log line; saveFiles builds the same value
                    // itself and stores it in the field picPath.
                    val picPath = savePath + File.separator + fileName + ".jpg"
                    Logger.d("path：$picPath")
                    saveFiles(bitmap, savePath, fileName)
                    ToastUtils.showShort("图片保存成功")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort("图片保存失败")
                }
                // Recycled whether saving succeeded or failed, which frees the pixels right after
                // this one use.
                bitmap.recycle()
                proDismiss()
            }

            // proDismiss also runs at the end of onNext, so on success it runs twice.
            override fun onComplete() {
                proDismiss()
            }
        })
    }

    companion object {
        /**
         * Prefixes the log lines written by the request callbacks.
         */
        const val TAG = "Act"
    }
}
