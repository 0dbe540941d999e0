/*
 * Shows one referral-gift campaign, looked up by the String extra "id". It lets the user edit,
 * start or stop the campaign, and share or save a poster image for it. Each onResume calls
 * recGiftGet, which fills the views and stores the parsed reply in bean. A stop_market tap reads
 * bean.rows.status to pick enabled or disabled, and both of those reload through recGiftGet on
 * success. A button_mid tap asks for storage permission, then goes recGiftShare → initDialog →
 * picDownload → saveFiles. Every server reply is routed the same way by its JSON "status": 200 is
 * success, 201 toasts errorMessage, and 403 opens LoginAct.
 */
package ink.aizs.apps.qsvip.ui.drainage.rec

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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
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
import ink.aizs.apps.qsvip.data.bean.drainage.rec_gift.RecGiftBean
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

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the click listener for button_mid, stop_market and edit_market, so onClick
 * routes those three views by id.
 */
class RecGiftDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Set in picDownload's onNext from the downloaded bytes and recycled once the save attempt
     * ends, so it holds no usable pixels between downloads.
     */
    lateinit var bitmap: Bitmap
    /**
     * Raw bytes of the most recently downloaded poster, kept from onNext until the next download
     * replaces them.
     */
    lateinit var bys: ByteArray
    /**
     * Assigned by saveFiles to the full path of the JPEG it is about to write, before any bytes
     * are written.
     */
    lateinit var picPath: String

    /**
     * Latest 200 reply from recGiftGet; its rows.status decides both the stop_market label and
     * which call a tap on that button makes.
     */
    private lateinit var bean: RecGiftBean

    /**
     * Only wires the views here; data loading is left to onResume, so it also runs on the first
     * show.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_market_rec_detail)
        setKtToolbar("推荐有礼-营销详情")

        // The shared mid toolbar button is reused here as the share action, made visible and
        // relabelled.
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text = "分享给客户去推荐"
        findViewById<TextView>(R.id.stop_market).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_market).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the screen returns to the foreground, for example after editing in
        // RecGiftAct, so the page shows the server's current state. This call is also the only
        // place that assigns bean, and only on a 200 reply; stop_market reads bean, so it does
        // nothing before a loaded response.
        recGiftGet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_mid -> {
                // Storage permission is requested first because the poster dialog can write the
                // image to external storage; the share request starts only once permission is
                // granted.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {
                        // The launching intent must carry a String "id"; without it this cast
                        // throws inside the grant callback.
                        val id = intent.getStringExtra("id") as String
                        recGiftShare(id)
                    }
                    .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                    .start()
            }
            R.id.edit_market -> {
                // Opens the editor in "rec_gift" mode for the same id; returning from it triggers
                // onResume, which reloads this page.
                val i = Intent(getActivity(), RecGiftAct::class.java)
                i.putExtra("class", "rec_gift").putExtra("id", intent.getStringExtra("id"))
                startActivity(i)
            }
            R.id.stop_market ->{
                if (!::bean.isInitialized) return
                // The mapping matches the labels set in recGiftGet: status 1 and 9 show "启用营销" and
                // call enabled, and status 2 shows "停用营销" and calls disabled. Any other status
                // does nothing.
                when (bean.rows.status) {
                    1 -> {
                        enabled()
                    }
                    2 -> {
                        disabled()
                    }
                    9 -> {
                        enabled()
                    }
                }
            }
        }
    }

    //营销详情
    private fun recGiftGet() {
        // Fetches the campaign by id and, on 200, fills every detail view and updates bean. A new
        // service is built on every call.
        val mService = ApiStore.create()
        // Same precondition as the share path: a missing "id" extra makes this cast throw before
        // any request is made.
        val id = intent.getStringExtra("id") as String

        val call = mService.recGiftGet(id)
        // Retrofit on Android delivers enqueue callbacks on the main thread, which is what lets
        // onResponse touch the views directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // string() reads the whole body once. With a null body, for example on a non-2xx
                // HTTP reply, str is null and the screen is left unchanged.
                val str = response.body()?.string()

                Logger.d("success:$str")

                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        // getInt throws if "status" is absent or not a number; the catch below
                        // swallows it and leaves the views as they were.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(str, RecGiftBean::class.java)
                                findViewById<TextView>(R.id.view_count).text = bean.rows.viewCount.toString()
                                findViewById<TextView>(R.id.get_count).text = bean.rows.crmCount.toString()
                                findViewById<TextView>(R.id.rec_title).text = bean.rows.title
                                // beginTime is epoch millis, formatted to a date here, while
                                // endTime is shown exactly as the server sent it.
                                findViewById<TextView>(R.id.rec_start_time).text = TimeUtils.millis2String(bean.rows.beginTime,"yyyy-MM-dd")
                                findViewById<TextView>(R.id.rec_end_time).text = bean.rows.endTime

                                //1-满减 2-现金 3-满折 4-礼品
                                var giftType = ""
                                // Codes follow the note above. Only 1 and 3 have a spend
                                // threshold, so only they show rl_mk_1. Code 0 leaves the label
                                // empty, for example "10.0()". Discount 10 with activity 2 gives
                                // "10.0(现金券)".
                                when(bean.rows.activity){
                                    0 ->{

                                    }
                                    1 ->{
                                        findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                                        // With orderAmount 100 this reads "满100.0元可使用".
                                        findViewById<TextView>(R.id.order_amount).text = "满${bean.rows.orderAmount.toString()}元可使用"
                                        giftType = "满减券"
                                    }
                                    2 ->{
                                        findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                                        giftType = "现金券"
                                    }
                                    3 ->{
                                        findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.order_amount).text = "满${bean.rows.orderAmount.toString()}元可使用"
                                        giftType = "满折券"
                                    }
                                    4 ->{
                                        findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                                        giftType = "礼品券"
                                    }
                                }
                                findViewById<TextView>(R.id.rec_gift_type).text = "${bean.rows.discount.toString()}(${giftType})"
                                findViewById<TextView>(R.id.val_time).text = "${bean.rows.daysIndate.toString()}天"
                                findViewById<TextView>(R.id.gift_count_1).text = "${bean.rows.qty.toString()}份"

                                // The second coupon block repeats the first one for the
                                // rec-prefixed fields and uses rl_mk_2 and order_amount_2. As with
                                // code 0 above, recActivity 0 leaves rl_mk_2 at whatever
                                // visibility it already had.
                                var recGiftType = ""
                                when(bean.rows.recActivity){
                                    0 ->{

                                    }
                                    1 ->{
                                        findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.order_amount_2).text = "满${bean.rows.recOrderAmount.toString()}元可使用"
                                        recGiftType = "满减券"
                                    }
                                    2 ->{
                                        findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                                        recGiftType = "现金券"
                                    }
                                    3 ->{
                                        findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.order_amount_2).text = "满${bean.rows.recOrderAmount.toString()}元可使用"
                                        recGiftType = "满折券"
                                    }
                                    4 ->{
                                        findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                                        recGiftType = "礼品券"
                                    }
                                }
                                findViewById<TextView>(R.id.rec_gift_type_2).text = "${bean.rows.recDiscount.toString()}(${recGiftType})"
                                // With recDaysIndate 30 this reads "30天".
                                findViewById<TextView>(R.id.val_time_2).text = "${bean.rows.recDaysIndate.toString()}天"

                                // Sets only the label here; onClick reads the same status again to
                                // decide which request to send.
                                when(bean.rows.status){
                                    1 ->{
                                        findViewById<TextView>(R.id.stop_market).text ="启用营销"
                                    }
                                    2 ->{
                                        findViewById<TextView>(R.id.stop_market).text ="停用营销"
                                    }
                                    9 ->{
                                        findViewById<TextView>(R.id.stop_market).text ="启用营销"
                                    }
                                }
                            }
                            // 201 is the server's error status: its errorMessage field is toasted
                            // and no views change.
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // 403 sends the user to LoginAct with status 403; this activity stays
                            // on the back stack.
                            403 -> {
                                val i = Intent(getActivity(), LoginAct::class.java)
                                i.putExtra("status", 403)
                                startActivity(i)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    //停用营销
    private fun disabled() {
        // Sends the stop request for this id. On 200 it toasts, then calls recGiftGet so that both
        // the label and bean show the new status. Unlike the other paths, the id is passed on
        // without a cast.
        val mService = ApiStore.create()
        val id = intent.getStringExtra("id")

        val call = mService.recGiftDisabled(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("RecGiftDetailAct" + "fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismisses the progress indicator before parsing, so it closes even when the body
                // is null.
                proDismiss()
                val str = response.body()?.string()

                Logger.d("RecGiftDetailAct" + "success:$str")

                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("停用成功")
                                recGiftGet()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val i = Intent(getActivity(), LoginAct::class.java)
                                i.putExtra("status", 403)
                                startActivity(i)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    //启用营销
    private fun enabled() {
        // Same flow as disabled, but it calls the enable endpoint. On 200 it reloads through
        // recGiftGet, so status 2 comes back and the button flips to "停用营销".
        val mService = ApiStore.create()
        val id = intent.getStringExtra("id")

        val call = mService.recGiftEnabled(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("RecGiftDetailAct" + "fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()

                Logger.d("RecGiftDetailAct" + "success:$str")

                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("启用成功")
                                recGiftGet()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val i = Intent(getActivity(), LoginAct::class.java)
                                i.putExtra("status", 403)
                                startActivity(i)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    //获取分享海报
    private fun recGiftShare(id :String) {
        // Shows progress, then asks the server for the poster. On 200, the "rows" value is passed
        // as the image URL to initDialog.
        proShow()
        val mService = ApiStore.create()
        val call = mService.recGiftShare(id)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("RecGiftDetailAct" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()

                Logger.d("RecGiftDetailAct" + "share-success:$str")

                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        when (jsonObject.getInt("status")) {
                            200 -> {

                                // Read as a plain string. The same value is later loaded by Glide,
                                // wrapped in UMImage for sharing and fetched again by picDownload.
                                val rows = jsonObject.getString("rows")

                                initDialog(rows)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val i = Intent(getActivity(), LoginAct::class.java)
                                i.putExtra("status", 403)
                                startActivity(i)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A null body gives a generic toast here, whereas recGiftGet ignores it
                    // silently.
                    ToastUtils.showShort("未知错误")
                }
                // Placed after the try/catch so the progress indicator also closes on 201, 403,
                // unknown statuses and swallowed exceptions.
                proDismiss()
            }
        })
    }

    //设置分享弹窗
    private fun initDialog(url: String) {
        // Both the tap-to-resize lambda and the first layout below use this flag; true means the
        // poster is at its small 277x497 dp size.
        var smallPicture = true
        //设置样式
        val mDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                getActivity(),
                R.style.ThemeTransparent
            )
        )
        val inflate = View.inflate(this, R.layout.dialog_poster, null)

        val posterShare = inflate.findViewById<FrameLayout>(R.id.poster_share)
        //海报图片
        val image = inflate.findViewById<ImageView>(R.id.dialog_poster)
        val layoutParams = image.layoutParams
        // Built from the image's current params so the other inflated attributes are kept, and
        // only size and margins are overridden below and in the click handler.
        val mParams = LinearLayout.LayoutParams(layoutParams)

        // The small state is 277 dp wide by 497 dp tall with 12 dp on every side; the else branch
        // of the click handler restores exactly these values.
        mParams.height = ConvertUtils.dp2px(497f)
        mParams.width = ConvertUtils.dp2px(277f)

        mParams.leftMargin = ConvertUtils.dp2px(12f)
        mParams.rightMargin = ConvertUtils.dp2px(12f)
        mParams.bottomMargin = ConvertUtils.dp2px(12f)
        mParams.topMargin = ConvertUtils.dp2px(12f)

        image.layoutParams = mParams


        mDialog.setView(inflate)

        val aDialog = mDialog.create()
        // With both cancel paths off, back and outside taps do not close the dialog; only
        // close_img, the two share rows and the download row call dismiss.
        aDialog.setCanceledOnTouchOutside(false)
        aDialog.setCancelable(false)
        aDialog.show()

        // The window is adjusted after show(), when it exists. -1 is MATCH_PARENT, so the
        // translucent background fills the screen.
        aDialog.window!!.setGravity(Gravity.CENTER)
        aDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        aDialog.window!!.setLayout(-1, -1)

        // The window background colour is used as placeholder, error and fallback, so a failed or
        // null URL leaves a plain block instead of a broken image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL).fallback(
                R.color.windowBackground
            )
            .transform(
                GlideRoundTransform(
                    getActivity()
                )
            )

        // Loads into the same ImageView that image refers to, so resizing it on tap also resizes
        // the loaded poster.
        Glide
            .with(getActivity())
            .load(url)
            .apply(options)
            .into(inflate.findViewById(R.id.dialog_poster))

        // Each tap flips smallPicture. The true branch grows the image to the app screen size and
        // hides the share bar. The false branch restores 277x497 dp with 12 dp margins and shows
        // the bar. The image opens small, so the first tap grows it.
        image.setOnClickListener{

            if (smallPicture) {
                aDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                aDialog.window!!.setLayout(-1, -1)
                mParams.height = ScreenUtils.getAppScreenHeight()
                mParams.width = ScreenUtils.getAppScreenWidth()
                mParams.bottomMargin = ConvertUtils.dp2px(12f)
                mParams.topMargin = ConvertUtils.dp2px(12f)
                image.layoutParams = mParams
                posterShare.visibility = View.GONE
                smallPicture = false
            } else {
                mParams.height = ConvertUtils.dp2px(497f)
                mParams.width = ConvertUtils.dp2px(277f)
                mParams.leftMargin = ConvertUtils.dp2px(12f)
                mParams.rightMargin = ConvertUtils.dp2px(12f)
                mParams.bottomMargin = ConvertUtils.dp2px(12f)
                mParams.topMargin = ConvertUtils.dp2px(12f)
                image.layoutParams = mParams
                posterShare.visibility = View.VISIBLE
                smallPicture = true
            }
        }
        val closeImg = inflate.findViewById<ImageView>(R.id.close_img)
        closeImg.setOnClickListener {
            aDialog.dismiss()
        }

        val posterShareToWxhy = inflate.findViewById<LinearLayout>(R.id.wx_share)
        posterShareToWxhy.setOnClickListener {
            // Shares the poster to a WeChat chat. The thumbnail is first set to the image itself
            // and then replaced by a second UMImage of the same URL.
            val web =
                UMImage(this, url)
            web.setThumb(web)
            val thumb =
                UMImage(this, url)
            web.setThumb(thumb)
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .share()
            aDialog.dismiss()
        }

        val posterShareToWxpyq = inflate.findViewById<LinearLayout>(R.id.wx_moments)
        // Made visible explicitly here; the chat share row is left at its layout visibility.
        posterShareToWxpyq.visibility = View.VISIBLE
        posterShareToWxpyq.setOnClickListener {
            val web =
                UMImage(this, url)
            web.setThumb(web)
            val thumb =
                UMImage(this, url)
            web.setThumb(thumb)
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .share()
            aDialog.dismiss()
        }

        val posterDownload = inflate.findViewById<LinearLayout>(R.id.poster_download)
        posterDownload.setOnClickListener {
            // Saves to the root of external storage. Removing the dashes from the random UUID
            // leaves a 32-character hex name, so the file becomes name + ".jpg".
            val path = Environment.getExternalStorageDirectory().toString()
            val name = UUID.randomUUID().toString()
            picDownload(url, path, name.replace("-", ""))
            // The dialog closes at once while the download continues in the background; progress
            // and toasts come from picDownload.
            aDialog.dismiss()
        }
    }

    /**
     * Throws without writing when external storage is not mounted. Otherwise it writes
     * fileName.jpg at JPEG quality 80 and stores that path in picPath. Stream errors propagate to
     * the caller. A failure to insert into MediaStore is only printed.
     */
    private fun saveFiles(bm: Bitmap, folderPath: String, fileName: String) {
        val status = Environment.getExternalStorageState()
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            throw IOException("external storage not mounted")
        }
        val dirFile = File(folderPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        picPath = dirFile.path + File.separator + "$fileName.jpg"
        val myCaptureFile = File(picPath)
        // use closes the stream even when compress or flush throws; that exception then reaches
        // picDownload's catch.
        BufferedOutputStream(FileOutputStream(myCaptureFile)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }
        try {
            MediaStore.Images.Media.insertImage(
                application.contentResolver,
                myCaptureFile.absolutePath,
                fileName,
                null
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The scan broadcast asks the media scanner to index the new file so it appears in gallery
        // apps.
        application.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(myCaptureFile)
            )
        )
    }

    /**
     * Downloads url on an io thread and handles the result on a new background thread, so decoding
     * and writing run off the main thread. The bytes are decoded into bitmap and written with
     * saveFiles under savePath/fileName.jpg. Every path ends in proDismiss and one result toast.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        val mService = ApiStore.create()
        mService.picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(responseBody: ResponseBody) {
                    // bytes() reads the whole body into memory; a poster is held in full both as
                    // bytes and as a decoded bitmap.
                    bys = responseBody.bytes()
                    // decodeByteArray returns null for bytes that are not an image: that is a
                    // failure.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: return onError(IOException("not an image"))
                    // path is only logged; saveFiles builds the same path itself from savePath and
                    // fileName.
                    var path = ""
                    try {
                        path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }

                    // Recycled whether or not saving succeeded; by this point saveFiles is done
                    // with it.
                    bitmap.recycle()
                    proDismiss()
                }

                // Called by RxJava for network failures and directly by onNext when the bytes do
                // not decode to an image, and both give the same failure toast.
                override fun onError(e: Throwable) {
                    proDismiss()
                    ToastUtils.showShort("图片保存失败")
                }
            })
    }

    companion object {
        const val TAG = "RecGiftDetailAct"
    }
}
