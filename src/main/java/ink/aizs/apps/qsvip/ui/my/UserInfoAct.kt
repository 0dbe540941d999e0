/*
 * Loads the signed-in user's profile into an edit form and saves changes to the name, mobile,
 * region, detailed address, gender and avatar. onCreate shows the progress indicator and calls
 * userinfo, which fills the views from the server reply. Save validates the fields. If a picture
 * was picked, upload posts it first, stores the returned url and then calls updateUserinfo;
 * otherwise updateUserinfo runs directly. updateUserBean is the shared record that gender taps,
 * the city picker, the upload and save all write into. Each request closes the indicator when it
 * finishes, and a successful save reloads the profile.
 */
package ink.aizs.apps.qsvip.ui.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.my.UpdateUserBean
import ink.aizs.apps.qsvip.data.bean.my.User
import ink.aizs.apps.qsvip.data.source.remote.ApiStore

import java.io.File

import kotlinx.android.synthetic.main.user_info_act.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoAct : BaseActivity(), View.OnClickListener {

    /**
     * Set only in userinfo's status-200 branch and read only right after that assignment; reading
     * it earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var userBean :User
    /**
     * Lives as long as the activity, so region, gender and logo values set by earlier taps or
     * uploads stay in place until overwritten, and every save sends them again.
     */
    val updateUserBean = UpdateUserBean()
    /**
     * Local path of the compressed avatar from onActivityResult. It stays empty until a picture is
     * picked, and save uses that to choose between uploading first and updating directly.
     */
    var file = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_info_act)
        setKtToolbar("个人信息")
        user_avatar.setOnClickListener(this)
        male.setOnClickListener(this)
        female.setOnClickListener(this)
        user_save.setOnClickListener(this)
        user_address.setOnClickListener(this)
        // Paired with userinfo, whose callbacks call proDismiss on both success and failure.
        proShow()
        userinfo()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.user_avatar -> {
                // The keyboard is hidden first so it does not stay over the picker screen.
                if(KeyboardUtils.isSoftInputVisible(this)){
                    KeyboardUtils.hideSoftInput(this)
                }
                // single image with crop and compression; the result arrives in onActivityResult with request code PictureConfig.CHOOSE_REQUEST
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .maxSelectNum(1)
                    .previewImage(true)
                    .enableCrop(true)
                    .compress(true)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .previewEggs(true)
                    .minimumCompressSize(100)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            // Gender codes match userinfo's mapping: 1 checks male and 0 checks female. These taps
            // only change the pending update record.
            R.id.male -> {
                updateUserBean.gender = 1
                updateUserBean.genderDesc = "男"
            }
            R.id.female -> {
                updateUserBean.gender = 0
                updateUserBean.genderDesc = "女"
            }
            R.id.user_address ->{
                if(KeyboardUtils.isSoftInputVisible(activity)){
                    KeyboardUtils.hideSoftInput(activity)
                }
                // A new three-level picker (province, city, district) is built on each tap. Its
                // listener writes straight into the form and updateUserBean.
                val cityPicker = JDCityPicker()
                val cityConfig = JDCityConfig.Builder().build()
                cityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS //显示类型
                cityPicker.init(activity)
                cityPicker.setConfig(cityConfig)

                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)
                        val proName = province.name
                        val cityName = city.name
                        val disName = district.name
                        // The names are joined with no separator, e.g. "A", "B", "C" shows as
                        // "ABC". The three parts are also stored separately for the update.
                        user_address.text = "$proName$cityName$disName"
                        updateUserBean.province = province.name
                        updateUserBean.city = city.name
                        updateUserBean.county = district.name
                    }
                })
                cityPicker.showCityPicker()
            }
            R.id.user_save ->{
                if(KeyboardUtils.isSoftInputVisible(this)){
                    KeyboardUtils.hideSoftInput(this)
                }
                // Checks run in order and only the first failing one shows a prompt. isSpace
                // treats whitespace-only text as empty, so a name of "  " with an empty mobile
                // gives only the name prompt.
                if(user_name.text == null || StringUtils.isSpace(user_name.text.toString())){
                    ToastUtils.showShort("请输入姓名")
                }else if(user_mobile.text == null || StringUtils.isSpace(user_mobile.text.toString())){
                    ToastUtils.showShort("请输入手机号")
                }else if(user_address.text == null || StringUtils.isSpace(user_address.text.toString())){
                    ToastUtils.showShort("请选择地址")
                }else if(user_address_info.text == null || StringUtils.isSpace(user_address_info.text.toString())){
                    ToastUtils.showShort("请输入详细地址")
                }else{
                    val mobile = user_mobile.text.toString()
                    // The mobile format check runs only after every field is non-blank.
                    if (!RegexUtils.isMobileExact(mobile)) {
                        ToastUtils.showShort("请输入正确手机号")
                    } else {
                        // proShow is called here only on the direct path because upload calls
                        // proShow itself.
                        if(file == ""){
                            proShow()
                            updateUserinfo()
                        }else{
                            upload(File(file))
                        }

                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST matches the forResult request made when the avatar is tapped.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only the first item is read, since selection is single. compressPath is used because
            // the picker was opened with compression on.
            file = selectList[0].compressPath
            Logger.d("selectList：$file")
            // The picked image shows right away, before any upload. The server copy replaces it
            // only when userinfo reloads.
            Glide.with(activity)
                .load(file)
                .into(user_avatar)
        }
    }

    private fun upload(file: File) {
        proShow()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        val parts = builder.build().parts()
        ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: " + "${t.message}")
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The body stream can be read only once, so the text is kept in s for both logging
                // and parsing.
                val s = response.body()?.string()
                Logger.d("upload-response: $s")
                if (s != null) {
                    try {
                        val result = JSONObject(s)
                        // getInt throws if "status" is missing. The catch below then closes the
                        // indicator.
                        when (result.getInt("status")) {
                            200 -> {
                                val rows = result.getJSONObject("rows")
                                // The uploaded image's address comes from rows.url and becomes the
                                // logo sent by updateUserinfo.
                                updateUserBean.logo = rows.getString("url")
                                updateUserinfo()
                            }
                            201 -> {
                                // A 201 reply is parsed again as ErrorInfo to show its message.
                                val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                proDismiss()
                            }
                            else -> {proDismiss()}
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        proDismiss()
                    }
                } else {
                    // A non-2xx HTTP reply has no body.
                    proDismiss()
                }
            }
        })
    }

    /**
     * Fetches the profile and fills the form. proDismiss runs first on any reply, so the indicator
     * closes whatever the status is.
     */
    private fun userinfo() = ApiStore.create().userinfo().enqueue(object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            proDismiss()
            Logger.d("userinfo-failure-t: " + "${t.message}")
        }
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            proDismiss()
            val s = response.body()?.string()
            Logger.d("userinfo-enterprise-response: $s")
            if (s != null) {
                try {
                    val result = JSONObject(s)
                    when (result.getInt("status")) {
                        200 -> {
                            // If rows is null, nothing in the form changes.
                            userBean = Gson().fromJson(s, User::class.java)
                            userBean.rows?.let {
                                val options = RequestOptions()
                                    .placeholder(R.mipmap.logo_upload)
                                    .error(R.mipmap.logo_upload)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fallback(R.mipmap.logo_upload)
                                // Placeholder, error and fallback all use the same image, so a
                                // missing or failed logo shows the upload icon.
                                Glide.with(activity).load(it.logo).apply(options).into(user_avatar)
                                // A null name or region part shows as an empty field rather than the
                                // text "null".
                                user_name.setText(Editable.Factory.getInstance().newEditable(if(userBean.rows?.trueName == null) "" else userBean.rows?.trueName))
                                user_mobile.setText(Editable.Factory.getInstance().newEditable(if(userBean.rows?.mobile == null) "" else userBean.rows?.mobile))
                                // Each missing part is dropped, e.g. province null, city "B",
                                // county "C" shows "BC".
                                user_address.setText(Editable.Factory.getInstance().newEditable("${userBean.rows?.province ?: ""}${userBean.rows?.city ?: ""}${userBean.rows?.county ?: ""}"))
                                user_address_info.setText(Editable.Factory.getInstance().newEditable(if(userBean.rows?.address == null) "" else userBean.rows?.address))
                                // Any gender value other than 0 or 1 leaves both buttons as they
                                // were.
                                it.gender?.let {
                                    when(it){
                                        0 -> {
                                            female.isChecked = true
                                            male.isChecked = false
                                        }
                                        1 -> {
                                            female.isChecked = false
                                            male.isChecked = true
                                        }
                                    }
                                }
                            }
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        // A 403 reply sends the user to LoginAct and closes this screen.
                        403 ->{
                            startActivity(Intent(activity, LoginAct::class.java))
                            activity.finish()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    })

    /**
     * Copies the three text fields into updateUserBean at send time. Province, city, county,
     * gender and logo come from earlier picker, tap or upload steps.
     */
    private fun updateUserinfo() {
        updateUserBean.trueName = user_name.text.toString()
        updateUserBean.mobile = user_mobile.text.toString()
        updateUserBean.address = user_address_info.text.toString()
        Logger.d("userinfo=========" + Gson().toJson(updateUserBean))
        ApiStore.create().updateUserinfo(updateUserBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("updateEnterprise-failure-t: " + "${t.message}")
                proDismiss()
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val s = response.body()?.string()
                Logger.d("updateEnterprise-response: $s")
                if (s != null) {
                    try {
                        val result = JSONObject(s)
                        when (result.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("用户信息已更新")
                                // Makes the root layout focusable in touch mode after a successful
                                // save.
                                rl_root.isFocusable = true
                                rl_root.isFocusableInTouchMode = true
                                // Reloading makes the form show what the server now holds.
                                userinfo()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 ->{
                                startActivity(Intent(activity, LoginAct::class.java))
                                activity.finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
