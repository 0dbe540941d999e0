/*
 * Collects a merchant sign-up form and submits it in three chained network steps: the picked logo
 * is uploaded, the returned URL and the form fields are sent by enter(), and on success
 * enterprise() fetches the new record, stores its id and opens the guide screen. The industry list
 * is loaded on every onStart into industryBean and industryList, and the industry bottom sheet
 * reads both to map a picked name to its id. A one-shot location request made at creation stores
 * longitude and latitude in SPUtils, and enter() reads them back later. onClick checks the form
 * field by field before the upload starts. The shared Enter object collects values from the
 * pickers, the upload reply and enter() itself.
 */
package ink.aizs.apps.qsvip.ui.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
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
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.base.LabelAdpt
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.other.Enter
import ink.aizs.apps.qsvip.data.bean.other.Enterprise
import ink.aizs.apps.qsvip.data.bean.other.Industry
import ink.aizs.apps.qsvip.data.source.remote.ApiStore

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.evpi_act.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every clickable form view routes to the single onClick below. The fields hold the state that the
 * pickers, the upload reply and the network callbacks share between taps.
 */
class EVPIAct : BaseActivity(), View.OnClickListener {

    /**
     * Set only when industry() gets a status 200 reply. The item click handler in the industry
     * sheet reads its rows to find the id for a picked name.
     */
    lateinit var industryBean: Industry
    /**
     * The one request object for the whole screen, filled in piece by piece. Region comes from the
     * city picker, industryId from the sheet and logo from the upload reply, and enter() sets the
     * rest. It is kept between attempts, so a second submit reuses values from the first.
     */
    val enter = Enter()
    var logo: String = ""
    /**
     * Starts at 1, which the submit check reads as "no industry picked yet". It changes only when
     * a picked name matches a row name.
     */
    var industryId: Int = 1
    /**
     * Holds only the row names, in row order, so position i in the sheet lines up with
     * industryBean.rows[i].
     */
    var industryList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evpi_act)
        setKtToolbar("商户入驻")
        brand_logo.setOnClickListener(this)
        industry.setOnClickListener(this)
        address.setOnClickListener(this)
        join_qs_vip.setOnClickListener(this)
        location()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, including the return from the image picker, so the industry list
        // is fetched again each time.
        industry()
    }

    /**
     * Each branch either opens a picker that writes its result into the form and into enter, or,
     * for join_qs_vip, validates the form and starts the upload chain.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.brand_logo -> {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                // Opens a gallery for one image that is cropped and then compressed. The result
                // comes back to onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(getActivity())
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
            R.id.industry -> {
                // A new sheet, view and adapter are built on every tap, so the sheet always shows
                // whatever industryList holds at that moment. It is empty if industry() has not
                // yet had a 200 reply.
                val dialog = BottomSheetDialog(getActivity())
                val root = LayoutInflater.from(getActivity())
                        .inflate(R.layout.recycler_view, null)
                dialog.setContentView(root)
                dialog.show()
                val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
                recyclerView.layoutManager = LinearLayoutManager(getActivity())
                val adapter = LabelAdpt()
                recyclerView.adapter = adapter
                adapter.setNewData(industryList)
                // 监听
                adapter.setOnItemClickListener { adapter, view, position ->
                    industry.text = industryList[position]
                    // 根据选中的分类 选择分类 ID
                    for (i in 0 until industryList.size) {
                        // Compares the picked name with each row name and takes the id of every
                        // match, so with duplicate names the last matching row wins. The bound is
                        // industryList.size, which equals rows.size once industry() has filled the
                        // list. Example: for names ["A","B"], tapping position 1 matches rows[1]
                        // and sets both enter.industryId and industryId to rows[1].id.
                        if (industryList[position] == industryBean.rows[i].name) {
                            enter.industryId = industryBean.rows[i].id
                            industryId = industryBean.rows[i].id
                        }
                    }
                    dialog.dismiss()
                }
            }
            R.id.address -> {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                // Shows a province, city and district picker. The three names go into enter
                // separately, and the label gets them joined with no separator: picking P, C and D
                // shows "PCD".
                val cityPicker = JDCityPicker()
                val cfg = JDCityConfig.Builder().build()
                cfg.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                cityPicker.init(this)
                cityPicker.setConfig(cfg)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)
                        address.text = province.name + city.name + district.name
                        enter.province = province.name
                        enter.city = city.name
                        enter.district = district.name
                    }
                })
                cityPicker.showCityPicker()
            }
            R.id.join_qs_vip -> {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                // Checks run in a fixed order and only the first failing one shows a toast. The
                // address check reads the label that only the city picker fills. The phone format
                // is checked last, and upload starts only when it passes.
                if (shop_name.text == null || StringUtils.isSpace(shop_name.text.toString())) {
                    ToastUtils.showShort("请填写商户名称")
                } else if (industryId == 1) {
                    ToastUtils.showShort("请选择行业")
                } else if (name.text == null || StringUtils.isSpace(name.text.toString())) {
                    ToastUtils.showShort("请填写姓名")
                } else if (mobile.text == null || StringUtils.isSpace(mobile.text.toString())) {
                    ToastUtils.showShort("请填手机号码")
                } else if (address.text == null || StringUtils.isSpace(address.text.toString())) {
                    ToastUtils.showShort("请填写地址")
                } else if (address_info.text == null || StringUtils.isSpace(address_info.text.toString())) {
                    ToastUtils.showShort("请填写详细地址")
                } else if (file == "") {
                    ToastUtils.showShort("请上传品牌logo")
                } else if (RegexUtils.isMobileExact(mobile.text.toString())) {
                    // Starts the chain upload -> enter() -> enterprise(). Each later step runs
                    // only after the one before it gets a status 200 reply.
                    upload(File(file))
                } else {
                    ToastUtils.showShort("请输入正确手机号")
                }
            }
        }
    }

    // 获取选择的图片
    var file: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result other than RESULT_OK, which leaves file and the
        // preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val media = PictureSelector.obtainMultipleResult(data)[0]
                    // Only the first item is read, which matches the single-selection setup. The
                    // compressed path is kept because compression is on, and this is the file the
                    // upload later sends.
                    file = media.compressPath
                    Logger.d("selectList：$file")
                    // Shows the chosen file in the logo view as a preview before anything is
                    // uploaded.
                    Glide.with(this).load(file).into(brand_logo)
                }
            }
        }
    }


    private fun upload(file: File) {
        // The progress dialog opened here stays up through the upload and the enter() call that
        // follows. It is dismissed on upload failure, on any upload reply but a 200 one, or when
        // enter() gets its answer.
        proShow()
        val multipartBodyBuilder = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            val imageRequestBody = RequestBody.create(MediaType.parse("image/*"), file)
            addFormDataPart("file", file.name, imageRequestBody)
        }

        // The builder is used only to produce the list of parts that the upload call takes.
        val parts: MutableList<MultipartBody.Part> = multipartBodyBuilder.build().parts()

        ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: " + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The body can be read only once, so it is kept as a string for logging, for
                // JSONObject and for Gson.
                val json: String? = response.body()?.string()
                Logger.d("upload-response: $json")
                if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        when (jsonObject.getInt("status")) {
                            // On status 200 the dialog is left open, because enter() takes over
                            // and closes it. The URL is read from rows.url, and a missing key
                            // throws into the catch below.
                            200 -> {
                                // 保存图片的 URL
                                logo = jsonObject.getJSONObject("rows").getString("url")
                                enter.logo = logo
                                enter()
                                // 清空 PictureSelector 缓存
                                PictureFileUtils.deleteCacheDirFile(getActivity())
                            }
                            // Status 201 carries a server error message, which is parsed into
                            // ErrorInfo and shown as a toast.
                            201 -> {
                                val gson = Gson()
                                val errorInfo: ErrorInfo = gson.fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                proDismiss()
                            }
                            else -> proDismiss()
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing "status" key lands here. The error is only
                        // printed, and the dialog is closed.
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
     * The three arguments are passed as they stand. A failure, a non-200 status or bad JSON leaves
     * industryList and industryBean as they were, so an earlier list stays usable.
     */
    private fun industry() {
        ApiStore.create().industry("2c912732685f9a3901687397d4ea0020", "industry", "1").enqueue(
                object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("category-fail - t: " + t.stackTrace)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val json: String? = response.body()?.string()
                        if (json != null) {
                            Logger.d("category-response: $json")
                            try {
                                val jsonObject = JSONObject(json)
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        val gson = Gson()
                                        // The whole reply is parsed again with Gson into Industry,
                                        // replacing the previous industryBean before the name list
                                        // is rebuilt from it.
                                        industryBean = gson.fromJson(json, Industry::class.java)
                                        // onStart 每次都会重新加载，先清空旧列表
                                        industryList.clear()
                                        for (i in 0 until industryBean.rows.size) {
                                            industryList.add(industryBean.rows[i].name)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
        )
    }

    /**
     * Makes a single location request. The client exists only in this method, and the listener
     * stops and destroys it after the first result, whether that result succeeded or failed.
     */
    private fun location() {
        // 获取定位
        val mLocationClient = AMapLocationClient(applicationContext)
        //声明定位回调监听器
        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                // An errorCode of 0 means success. Any other code only logs the code and its
                // message, and nothing is saved.
                if (aMapLocation.errorCode == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    aMapLocation.locationType //获取当前定位结果来源，如网络定位结果，详见定位类型表
                    aMapLocation.latitude //获取纬度
                    aMapLocation.longitude //获取经度
                    aMapLocation.accuracy //获取精度信息
                    aMapLocation.address //地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    aMapLocation.country //国家信息
                    aMapLocation.province //省信息
                    aMapLocation.city //城市信息
                    aMapLocation.district //城区信息
                    aMapLocation.street //街道信息
                    aMapLocation.streetNum //街道门牌号信息
                    aMapLocation.cityCode //城市编码
                    aMapLocation.adCode //地区编码
                    aMapLocation.aoiName //获取当前定位点的AOI信息
                    aMapLocation.buildingId //获取当前室内定位的建筑物Id
                    aMapLocation.floor //获取当前室内定位的楼层
                    aMapLocation.gpsAccuracyStatus //GPS状态
                    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    val date = Date(aMapLocation.time)
                    df.format(date) //定位时间
                    //保存经纬度
                    SPUtils.getInstance().put("lng", aMapLocation.longitude.toString())
                    SPUtils.getInstance().put("lat", aMapLocation.latitude.toString())
                    Logger.d("aMapLocation.longitude：${aMapLocation.longitude}\n aMapLocation.latitude：${aMapLocation.latitude}")
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Logger.d("aMapLocation：${aMapLocation.errorCode}${aMapLocation.errorInfo}")
                }
                //停止定位后，本地定位服务并不会被销毁
                mLocationClient.stopLocation()
                // 销毁定位客户端，同时销毁本地定位服务。
                mLocationClient.onDestroy()
            }
        })
        //初始化AMapLocationClientOption对象
        val mLocationOption = AMapLocationClientOption()
        /**
         * 设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
         */
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        // High-accuracy mode uses both network and GPS positioning. httpTimeOut is in
        // milliseconds, so network requests made for location give up after 2 seconds.
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.httpTimeOut = 2000
        /**
         * 关闭缓存机制
         * 高精度定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
         */
        mLocationOption.isLocationCacheEnable = false
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
    }

    /**
     * Runs only after the logo URL is in enter. It fills the remaining fields from the form at
     * this moment, so the request carries the field text as it stands when the upload reply
     * arrives.
     */
    private fun enter() {
        // The role and the customer id from SPUtils "id" are sent as they are. This screen does
        // not check either value.
        enter.role = "2c912732685f9a3901687397d4ea0024"
        enter.customerId = SPUtils.getInstance().getInt("id")
        enter.enterName = shop_name.text.toString()
        enter.contactor = name.text.toString()
        enter.phone = mobile.text.toString()
        // A missing stored value becomes an empty string, so lng and lat are never null in the
        // request.
        val lng: String = if (SPUtils.getInstance().getString("lng") == null) {
            ""
        } else {
            SPUtils.getInstance().getString("lng")
        }
        val lat: String = if (SPUtils.getInstance().getString("lat") == null) {
            ""
        } else {
            SPUtils.getInstance().getString("lat")
        }
        enter.lng = lng
        enter.lat = lat
        enter.address = address_info.text.toString()
        // The full request object is logged as JSON before it is sent.
        Logger.d("enter=====" + Gson().toJson(enter))
        ApiStore.create().enter(enter).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("enter - fail - t: " + t.message)
                ToastUtils.showLong(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json: String? = response.body()?.string()
                Logger.d("enter - success: $json")
                if (json != null) {
                    val jsonObject = JSONObject(json)
                    // Statuses 201 and 403 show the server message, and any other status is
                    // ignored. In every case the dialog is closed below.
                    when (jsonObject.getInt("status")) {
                        200 -> {
                            // On success, enterprise() fetches the created record. The progress
                            // dialog is dismissed below, before that call returns. SplashAct shows
                            // AuditSuccessAct once the sign-up is approved, while isFirst is set.
                            SPStaticUtils.put("isFirst", true)
                            enterprise()
                        }
                        201 -> {
                            val gson = Gson()
                            val errorInfo: ErrorInfo = gson.fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val gson = Gson()
                            val errorInfo: ErrorInfo = gson.fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    }
                }
                // Runs after every reply, including 200, so the dialog is gone before enterprise()
                // answers.
                proDismiss()
            }
        })
    }

    /**
     * Failures, statuses 201 and 403, and bad JSON only log or show a toast, and the user stays on
     * this screen. Only a 200 reply with a parsed body moves on.
     */
    private fun enterprise() {
        ApiStore.create().enterprise().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json: String? = response.body()?.string()
                Logger.d("enterprise-response: $json")
                if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                val enterprise: Enterprise? = gson.fromJson(json, Enterprise::class.java)
                                if (enterprise != null) {
                                    // The id from rows.id is stored under "enterpriseId" before
                                    // QSGuideAct opens. This activity is not finished here, so it
                                    // stays on the back stack.
                                    SPStaticUtils.put("enterpriseId", enterprise.rows.id)
                                    // 跳转到指定界面
                                    startActivity(Intent(getActivity(), QSGuideAct::class.java))
                                }
                            }
                            201 -> {
                                val gson = Gson()
                                val errorInfo: ErrorInfo = gson.fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // Status 403 is handled the same way as 201: the server message is
                            // parsed into ErrorInfo and shown as a toast.
                            403 -> {
                                val gson = Gson()
                                val errorInfo: ErrorInfo = gson.fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // Errors thrown while parsing the reply, including an Enterprise reply
                        // that has no rows, are only printed. No screen change follows.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
