/*
 * Shows a poster image whose URL comes from the launching intent, and reacts to taps on the poster
 * and its buttons. Tapping the poster switches it between full screen and a fixed collapsed size.
 * The two share buttons pass the same URL to the Umeng share API, for WeChat friends or moments.
 * The download button fetches the image bytes, decodes them and writes a JPEG to external storage.
 * The download runs its network call on an I/O thread and handles the result on a new thread,
 * where saveFiles writes the file, registers it with MediaStore and asks for a media scan.
 */
package ink.aizs.apps.qsvip.ui.common

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.widget.GlideRoundTransform
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.share_act.*
import okhttp3.ResponseBody
import java.util.UUID

/**
 * Shows a poster and lets the user share it to WeChat or save it to storage.
 */
class ShareAct : BaseActivity(), View.OnClickListener {
    /**
     * Set once in onCreate from the "poster_url" extra, then used for loading, both shares and the
     * download.
     */
    private var posterUrl: String = ""
    /**
     * False means the next poster tap enlarges it; true means the next tap shrinks it back.
     */
    private var isFullScreen=false
    /**
     * bys and bitmap are assigned only inside the download's onNext, and picPath only inside
     * saveFiles; reading any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap
    lateinit var picPath:String

    companion object {
        const val TAG = "ShareAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_act)
        // getStringExtra returns null when the extra is absent, and the cast then throws, so the
        // caller must always supply "poster_url".
        posterUrl = intent.getStringExtra("poster_url") as String
        poster.setOnClickListener(this)
        listOf(close_img, poster_friends, poster_moments, poster_download).forEach { it.setOnClickListener(this) }
    }

    override fun onStart() {
        super.onStart()
        // Because this runs in onStart, the poster is requested again each time the activity
        // becomes visible; the disk cache in loadPoster can serve the repeats.
        loadPoster(posterUrl)
    }

    override fun onClick(v: View) {

        when (v.id) {

            R.id.close_img -> {
                finish()
            }

            R.id.poster -> {
                // Toggles between full screen and the collapsed size. Copying into
                // LinearLayout.LayoutParams keeps only the poster's width and height.
                if (!isFullScreen){
                    //将海报全屏展示
                    val params = LinearLayout.LayoutParams(poster.layoutParams)
                    // Full screen uses the app screen height and the screen width in pixels, and
                    // hides the bottom bar.
                    params.height = ScreenUtils.getAppScreenHeight()
                    params.width = ScreenUtils.getScreenWidth()
                    poster.layoutParams = params
                    fl_bottom.visibility = View.GONE
                    isFullScreen=true
                }else{
                    //将海报缩小
                    val params = LinearLayout.LayoutParams(poster.layoutParams)
                    // The collapsed size is 340dp by 240dp in pixels; at density 3 that is 1020 by
                    // 720 px.
                    params.height = ConvertUtils.dp2px(240F)
                    params.width = ConvertUtils.dp2px(340F)
                    poster.layoutParams = params
                    fl_bottom.visibility = View.VISIBLE
                    isFullScreen = false
                }

            }

            R.id.poster_friends -> {
                val image = UMImage(this, posterUrl)
                // The second setThumb replaces this one, so the thumbnail ends up as a separate
                // UMImage built from the same URL.
                image.setThumb(image)
                val thumb = UMImage(this, posterUrl)
                image.setThumb(thumb)
                ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(image)
                    .share()
                // The activity closes as soon as share() returns.
                finish()
            }

            R.id.poster_moments -> {
                val image = UMImage(this, posterUrl)
                image.setThumb(image)
                val thumb = UMImage(this, posterUrl)
                image.setThumb(thumb)
                ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(image)
                    .share()
                finish()
            }

            R.id.poster_download -> {
                // Files go to the root of external storage; removing the hyphens turns the
                // 36-character UUID into a 32-character name.
                val savePath= Environment.getExternalStorageDirectory().toString()
                val fileName = UUID.randomUUID().toString()

                picDownload(posterUrl,savePath,fileName.replace("-", ""))
                // The activity finishes at once, while the download and its toasts carry on inside
                // the subscription.
                finish()
            }
        }
    }

    private fun loadPoster(url: String) {
        // The window background colour shows while loading, on error and when url is null;
        // GlideRoundTransform supplies the rounded shape.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))

        Glide
            .with(getActivity())
            .load(url)
            .apply(options)
            .into(poster)
    }

    /**
     * Writes bm as a JPEG at quality 80 to folderPath/fileName.jpg and keeps that path in picPath.
     * Errors from writing reach the caller, which shows the failure toast.
     */
    private fun saveFiles(bm: Bitmap, folderPath: String, fileName: String) {
        // Nothing is written when external storage is not mounted, and the caller reports a failure.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED)
            throw IOException("external storage not mounted")
        val dirFile = File(folderPath)
        if (!dirFile.exists()) {
            // The result of mkdirs is not checked; if it fails, opening the FileOutputStream below
            // throws instead.
            dirFile.mkdirs()
        }
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val file = File(picPath)
        // use closes the stream even when compress throws.
        BufferedOutputStream(FileOutputStream(file)).use { out ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.flush()
        }
        try {
            // A failure here is only printed, so the save still counts as a success once the file
            // is written.
            MediaStore.Images.Media.insertImage(
                application.contentResolver,
                file.absolutePath, fileName, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))

    }

    /**
     * Shows progress, then fetches url as a raw body through ApiStore; onNext saves and reports
     * the result, and onError only reports.
     */
    private fun picDownload(url:String,savePath:String,fileName:String){
        proShow()

        ApiStore.create().picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object :DisposableObserver<ResponseBody>(){
                override fun onComplete() {
                    // This can run after onNext has already closed the progress dialog.
                    proDismiss()
                }

                override fun onNext(t: ResponseBody) {
                    // bytes() reads the whole body into memory before decoding.
                    bys = t.bytes()
                    // decodeByteArray returns null for bytes it cannot decode: that is a failure.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: return onError(IOException("not an image"))

                    try {
                        // This path is only logged; saveFiles builds the same path itself from
                        // savePath and fileName.
                        val file =savePath+File.separator+fileName+".jpg"
                        Logger.d("path："+file)
                        saveFiles(bitmap,savePath,fileName)
                        ToastUtils.showShort("图片保存成功")

                    }catch (e:Exception){
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // The bitmap's pixels are freed after every save attempt, whatever its
                    // outcome, so the bitmap must not be drawn afterwards.
                    bitmap.recycle()
                    proDismiss()
                }

                // On failure the progress dialog is closed and the user told.
                override fun onError(e: Throwable) {
                    proDismiss()
                    ToastUtils.showShort("图片保存失败")
                }

            })
    }



}
