/*
 * Declares the app's HTTP API as a Retrofit service interface and builds the one configured
 * implementation of it. Each abstract method maps to one endpoint: its annotation picks the verb
 * and a path relative to the base URL, and the parameter annotations place arguments in the query
 * string, the path, a header, multipart parts or a Gson-serialized JSON body. Every endpoint hands
 * back the raw ResponseBody, so parsing the reply is left to the caller. All methods but the two
 * downloads return a Call that does nothing until it is executed or enqueued; the downloads return
 * RxJava Observables instead. The companion's create() parses the base URL, builds an OkHttpClient
 * with timeouts and an interceptor, and passes both to Retrofit, which generates the
 * implementation as a runtime proxy.
 */
package ink.aizs.apps.qsvip.data.source.remote

import ink.aizs.apps.qsvip.data.bean.OrderRequest
import ink.aizs.apps.qsvip.data.bean.WxPayRequest
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.qsvip.data.bean.drainage.group.MarketGroupAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.moments.MomentAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.rec_gift.RecGifAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.qsvip.data.bean.drainage.red.RedBean
import ink.aizs.apps.qsvip.data.bean.drainage.red.RedPacketAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.qsvip.data.bean.drainage.sms.SmsAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.sms.SmsDepositBean
import ink.aizs.apps.qsvip.data.bean.drainage.yylm.YylmAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.qsvip.data.bean.home.bargin.BarginAddBean
import ink.aizs.apps.qsvip.data.bean.home.cjtk.CjtkEditBean
import ink.aizs.apps.qsvip.data.bean.home.coupon.CouponAddBean
import ink.aizs.apps.qsvip.data.bean.home.goods.GoodAdd
import ink.aizs.apps.qsvip.data.bean.home.group_buy.GroupBuyAddBean
import ink.aizs.apps.qsvip.data.bean.home.hbtk.HbtkAddBean
import ink.aizs.apps.qsvip.data.bean.home.hbtk.HbtkPayBean
import ink.aizs.apps.qsvip.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.qsvip.data.bean.home.pptg.PptgAddBean
import ink.aizs.apps.qsvip.data.bean.home.seckill.SeckillAddBean
import ink.aizs.apps.qsvip.data.bean.home.tktc.OrderAddBean
import ink.aizs.apps.qsvip.data.bean.home.tktc.OrderPayBean
import ink.aizs.apps.qsvip.data.bean.home.tktc.PackageAddTk
import ink.aizs.apps.qsvip.data.bean.home.tktc.PackageEditBean
import ink.aizs.apps.qsvip.data.bean.home.tytc.Experience
import ink.aizs.apps.qsvip.data.bean.home.xf.XfAddBean
import ink.aizs.apps.qsvip.data.bean.member.MemberAddBean
import ink.aizs.apps.qsvip.data.bean.my.MyProxy
import ink.aizs.apps.qsvip.data.bean.my.ShopBean
import ink.aizs.apps.qsvip.data.bean.my.UpdateUserBean
import ink.aizs.apps.qsvip.data.bean.order.OrderSendBean
import ink.aizs.apps.qsvip.data.bean.other.Enter
import ink.aizs.apps.qsvip.data.bean.other.Enterprise

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiStore {
    //获取验证码
    @POST("account/regcode")
    fun regcode(@Query("name") name: String): Call<ResponseBody>

    //登录
    @POST("account/login")
    fun login(
            @Query("username") name: String, @Query("password") password: String,
            @Query("appId") appId: String
    ): Call<ResponseBody>

    //注册
    @POST("yd/reg")
    fun reg(
            @Query("name") name: String, @Query("code") code: String,
            @Query("password") password: String
    ): Call<ResponseBody>

    //获取后台地址
    @GET("yd/setting/nows")
    fun nows(): Call<ResponseBody>

    //商品水印模板类型
    @GET("ysb/m/temp/type")
    fun modelType(@Query("length") length: String): Call<ResponseBody>

    //动态详情
    @GET("ysb/m/temp/get/{id}")
    fun modelDetail(@Path("id") id: String): Call<ResponseBody>

    //水印模板列表
    @GET("ysb/m/temp/query")
    fun model(
            @Query("uid") uid: String,
            @QueryMap map: HashMap<String, String>
    ): Call<ResponseBody>

    //行业
    @GET("yd/skuclass/query")
    fun skuClass(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //库存搜索
    @GET("yd/m/sku/upgrade/viewskuByCode/app")
    fun skuInventory(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //商品详情
    @GET("yd/m/sku/upgrade/viewsku/{groupId}")
    fun skuGet(@Path("groupId") groupId: String): Call<ResponseBody>

    //删除商品
    @DELETE("yd/m/sku/upgrade/delete/{groupId}")
    fun skuDelete(@Path("groupId") groupId: String): Call<ResponseBody>

    //上架商品
    @POST("yd/m/sku/upgrade/enabled/{ids}")
    fun skuEnabled(@Path("ids") ids: String): Call<ResponseBody>

    //下架商品
    @POST("yd/m/sku/upgrade/disabled/{ids}")
    fun skuDisabled(@Path("ids") ids: String): Call<ResponseBody>

    //发布商品
    @POST("yd/m/sku/upgrade/add")
    fun skuAdd(@Body good: GoodAdd): Call<ResponseBody>

    //商品列表
    @GET("yd/m/sku/upgrade/all")
    fun skuList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * drainageSkuList and skuAll declare the same GET path with a single query map, so they send
     * identical requests. Any difference in their results must come from the map entries the
     * caller supplies. Entries become query parameters in the HashMap's iteration order, which
     * need not match insertion order.
     */
    @GET("yd/m/sku/upgrade/skuList")
    fun drainageSkuList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Sends the same request as drainageSkuList. Changing the path or parameters of one method
     * does not change the other, so both need editing if the endpoint moves.
     */
    @GET("yd/m/sku/upgrade/skuList")
    fun skuAll(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //分享商品
    @GET("yd/sku/group/wxaqr")
    fun skuShare(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //h5分享商品
    @GET("yd/sku/series/query")
    fun skusList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //重置密码获取验证码
    @POST("yd/forgetcode")
    fun forgetCode(@Query("name") name: String): Call<ResponseBody>

    //重置密码
    @POST("yd/retps")
    fun retps(
            @Query("name") name: String, @Query("code") code: String,
            @Query("password") password: String
    ): Call<ResponseBody>

    //校验重置密码验证码
    @POST("yd/valforgetcode")
    fun valForgetCode(@Query("name") name: String, @Query("code") code: String): Call<ResponseBody>

    @Multipart
    @POST("yd/file/action/upload/image")
    fun upload(@Part partList: MutableList<MultipartBody.Part>): Call<ResponseBody>

    //图片上传
    @Multipart
    @POST("account/image/upload")
    fun uploadPicture(@Query("action") action: String, @Part partList: MutableList<MultipartBody.Part>): Call<ResponseBody>
    //地区查询
    /**
     * level	string
     * optional
     * 行政区域类别,转向下一级的时候传入,默认为:1,表示省一级<br/>支持1、2、3；其中"1"表示省一级、"2"表示地市、"3"表示区县
     * type	string
     * optional
     * 域名
     * appId	string
     * optional
     * 店铺key
     */
    @GET("account/category/query")
    fun industry(
            @Query("appId") appId: String, @Query("type") type: String,
            @Query("level") level: String
    ): Call<ResponseBody>

    //crm数据推送手机号查询
    @GET("yd/crm/query")
    fun crmList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //push
    @PUT("account/customer/updatePush")
    fun updatePush(@Query("name") name: String): Call<ResponseBody>

    //用户信息
    @GET("account/customer/app/indate?appId=YOUR_APP_ID")
    fun indate(): Call<ResponseBody>

    //用户信息更新
    @PUT("account/customer/update")
    fun updateUserinfo(@Body updateUserBean: UpdateUserBean): Call<ResponseBody>

    //获取用户信息
    @GET("account/getInfo")
    fun userinfo(): Call<ResponseBody>

    /**********************************************行业联盟*************************************************************************/

    //加入
    @GET("ysb/bus/rule/enter")
    fun packageMy(@QueryMap map: HashMap<String, String>): Call<ResponseBody>


    //获取邀请二维码
    @GET("ysb/bus/rule/entPoster")
    fun inviteJoin(@Query("mainPhoto") mainPhoto: String): Call<ResponseBody>

    //行业联盟入会套餐查询
    @GET("account/biz/package/query")
    fun packagePay(
            @Query("type") type: String,
            @Query("appId") appId: String
    ): Call<ResponseBody>

    //应用套餐查询
    @GET("account/biz/package/app/query")
    fun packageAppPay(@Query("appId") appId: String, @Query("way") way: String): Call<ResponseBody>

    //入会购买
    @POST("account/agent/add")
    fun proxy(@Body myProxy: MyProxy): Call<ResponseBody>

    //客户二维码
    @GET("wx/wxqrcode/store")
    fun accountQr(): Call<ResponseBody>


    //门店
    @GET("ks/store/query")
    fun shop(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //商家
    @PUT("yd/store/update")
    fun updateShop(@Body shopBean: ShopBean.RowsBean): Call<ResponseBody>

    //更新企业信息
    @PUT("account/enterprise/update")
    fun updateEnterprise(@Body enter: Enterprise.RowsBean): Call<ResponseBody>

    //企业信息
    @GET("account/enterprise/view")
    fun enterprise(): Call<ResponseBody>

    //消费记录
    @GET("account/sms/enter/his")
    fun smsDepositHis(): Call<ResponseBody>

    //营业执照识别
    @POST("account/enter")
    fun enter(@Body enter: Enter): Call<ResponseBody>

    /**
     * Reads the SMS signature and takes no arguments. mySmsSign sends a new value for it as the
     * sign query parameter under the matching update path.
     */
    @GET("account/sms/enter/get/sign")
    fun mySms(): Call<ResponseBody>

    /**
     * Uses the same path as smsDepositHis above. This variant forwards a caller-built query map,
     * while smsDepositHis sends the request with no query parameters at all.
     */
    @GET("account/sms/enter/his")
    fun mySmsConsumeHis(@QueryMap map: HashMap<String, String>): Call<ResponseBody>


    //更新签名
    @GET("account/sms/enter//update/sign")
    fun mySmsSign(@Query("sign") sign: String): Call<ResponseBody>

    //短信续费
    @POST("account/biz/order/unifiedOrder")
    fun smsDeposit(@Body order: SmsDepositBean): Call<ResponseBody>

    //微信支付
    @POST("account/biz/recharge/unifiedOrder")
    fun wxPay(@Body recharge: WxPayRequest): Call<ResponseBody>

    //微信支付/更新状态
    @POST("account/biz/order/unifiedOrder")
    fun order(@Body order: OrderRequest): Call<ResponseBody>

    //微信小程序登录
    @GET("wx/wxApplogin/wx/user")
    fun wxLogin(@Query("code") code: String, @Query("appName") appName: String): Call<ResponseBody>

    //微信绑定账号
    @POST("account/wxLinkToCustomer")
    fun wxBind(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //验证绑定
    @GET("account/wxLinkCheck")
    fun wxLinkCheck(@Query("openid") openid: String, @Query("unionid") unionid: String): Call<ResponseBody>

    //我的邀请
    @GET("ysb/bus/info/myInvitation")
    fun myInvite(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //我的团队
    @GET("ysb/bus/info/myGroup")
    fun myTeam(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //保存联盟
    @PUT("ysb/bus/info/saveAllianceId")
    fun saveAllianceId(@Query("id") id: Int, @Query("allianceIds") allianceIds: String): Call<ResponseBody>

    //保存会员
    @PUT("ysb/bus/info/saveMembershipId")
    fun saveMembership(@Query("id") id: Int, @Query("membershipIds") membershipIds: String): Call<ResponseBody>

    //原米营收
    @GET("ysb/bus/info/entIncome")
    fun entIncomeMap(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //版本更新
    @GET("account/app/latest/mdand")
    fun versionCheck(): Call<ResponseBody>

    //logout
    @POST("yd/logout")
    fun logout(): Call<ResponseBody>

    //离线打印平台
    @GET("account/config/sysListDetail?key=logisticsCorp")
    fun logisticsCorp(): Call<ResponseBody>

    //入会
    @GET("ysb/bus/rule/joinAlliance")
    fun join(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //查询隐私协议
    @GET("ysb/bus/rule/all")
    fun ruleAll(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //邀请加入查看详情
    @GET("ysb/bus/info/entDetail")
    fun entDetail(): Call<ResponseBody>

    //推广入会点击详情页
    @GET("ysb/bus/rule/recomm/industry")
    fun fBus(@Query("id") id: String, @Query("lat") lat: String, @Query("lng") lng: String): Call<ResponseBody>

    //推广入会点击确认加入按钮
    @POST("ysb/bus/rule/industryJoin/{enterOwnerId}")
    fun industryJoin(@Path("enterOwnerId") enterOwnerId: String): Call<ResponseBody>

    //套餐下架
    @POST("ysb/bus/rule/disabled/{id}")
    fun stop(@Path("id") id: String): Call<ResponseBody>

    //套餐购买
    @POST("ysb/bus/rule/add")
    fun packageAdd(@Body packageAddTk: PackageAddTk): Call<ResponseBody>

    //套餐上架
    @POST("ysb/bus/rule/enabled/{id}")
    fun start(@Path("id") id: String): Call<ResponseBody>

    //附近套餐
    @GET("ysb/bus/rule/near")
    fun packageNear(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //未入库卖家查询当前查看行业联盟套餐
    @GET("ysb/bus/rule/get/{id}")
    fun tcxq(@Path("id") id: String): Call<ResponseBody>

    //入会行业列表介绍
    @GET("ysb/bus/rule/recom")
    fun packageRecom(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //套餐浏览记录
    @GET("ysb/bus/rule/view/his")
    fun packageView(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * logisticsCode	String	Y	物流公司
     * tradeNos	String	Y	物流单
     * storeId	Integer	Y	店铺id
     * senderPhone	String	N	寄件人电话
     * senderName	String	Y	寄件人姓名
     * senderAddr	String	Y	寄件人地址
     * senderCity	String	Y	寄件人所在城市：省市区三级信息，用空格分开，如：湖南省 长沙市 岳麓区
     * deliverTime	String	N	期望揽收时间:如：2016-09-09 13:00:00
     * platename	String	N	车牌号:如：商品名 1*2,商品2 2*3
     * driverPhone	String	N	司机电话
     * driverName	String	N	司机姓名
     * remark	String	N	备注：商品数量/重量，司机编号等
     */
    @POST("order/mgt/morder/waybill")
    fun orderSendSku(@Body orderSendBean: OrderSendBean): Call<ResponseBody>

    //体验套餐
    @GET("ysb/bus/experitential/view/his")
    fun tytcView(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //取货详情
    @GET("order/mgt/morder/app/fs/summary")
    fun openBillWater(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //商家收益
    @GET("yd/yhj/queryByCrm")
    fun summary(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //商家取货
    @GET("order/mgt/morder/confirm/{id}")
    fun td(@Path("id") id: String, @QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //下架体验套餐
    @POST("ysb/bus/experitential/disabled/{id}")
    fun stopExp(@Path("id") id: String): Call<ResponseBody>

    //上架体验套餐
    @POST("ysb/bus/experitential/enabled/{id}")
    fun startExp(@Path("id") id: String): Call<ResponseBody>

    //原米订单list
    @GET("order/mgt/morder/app/query")
    fun order(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //商品核销
    @POST("order/mgt/morder/confirm/{id}")
    fun orderGetSku(@Path("id") id: String, @Query("storeId") storeId: String, @Query("pickupCode") pickupCode: String): Call<ResponseBody>

    /**
     * Gson writes the Experience.RowsBean as the JSON body using default field naming, so the
     * class's field names are the wire names unless the class annotates them. The default Gson
     * from GsonConverterFactory.create() leaves out null fields instead of writing them as null.
     */
    @POST("ysb/bus/experitential/add")
    fun experiencePackageAdd(@Body experience: Experience.RowsBean): Call<ResponseBody>

    /**
     * Sends a PUT with a PackageEditBean body. The create counterpart, packageAdd, sends
     * PackageAddTk instead, so creating and editing serialize different classes. A field added to
     * one class is not sent by the other.
     */
    @PUT("ysb/bus/rule/update")
    fun tktcUpdate(@Body packageEditBean: PackageEditBean): Call<ResponseBody>

    /**
     * Lists experience package records by query map. The add, share, detail, enable and disable
     * calls for these records use the same path prefix and take the record id separately.
     */
    @GET("ysb/bus/experitential/query")
    fun experiencePackage(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //原米订单详情
    @GET("order/mgt/morder/get/{id}")
    fun orderSkuDetail(@Path("id") id: String): Call<ResponseBody>

    //购买套餐列表
    @GET("ysb/bus/rule/app/all")
    fun tktc(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //购买套餐分享
    @GET("ysb/bus/rule/wxaqr")
    fun tktcShare(@Query("id") id: String): Call<ResponseBody>

    //免费获取套餐分享
    @GET("ysb/bus/experitential/wxaqr")
    fun tytcShare(@Query("id") id: String): Call<ResponseBody>

    //体验套餐详情
    @GET("ysb/bus/experitential/get/{id}")
    fun tytcxq(@Path("id") id: String): Call<ResponseBody>

    //挂卖的套餐
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmDetail(@Path("id") id: Int): Call<ResponseBody>

    //原米营销
    @GET("ysb/m/op/gate/summary")
    fun market(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /******************工作台**************/
    //订单列表
    @GET("ysb/bus/order/allOrder")
    fun allOrder(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //订单详情
    @GET("ysb/bus/order/crmDetail/{id}")
    fun orderPackageDetail(@Path("id") id: String): Call<ResponseBody>

    //采购订单详情
    @GET("ysb/bus/order/get/{id}")
    fun purchaseOrderDetail(@Path("id") id: String): Call<ResponseBody>

    //下单
    @POST("ysb/bus/order/add")
    fun orderAdd(@Body orderAddBean: OrderAddBean): Call<ResponseBody>

    //订单支付
    @POST("ysb/bus/order/ysbPay")
    fun orderPay(@Body orderPayBean: OrderPayBean): Call<ResponseBody>

    //个人签名
    @GET("ysb/card/personSignature")
    fun personSignature(): Call<ResponseBody>

    //个人名片
    @GET("ysb/card/visitingCard")
    fun visitingCard(): Call<ResponseBody>

    //名片更新
    @PUT("ysb/card/update")
    fun visitingCardEdit(@Body cjtkEditBean: CjtkEditBean): Call<ResponseBody>

    //客户二维码
    @GET("ysb/card/qrCode")
    fun xfQrcode(@Query("uid") uid: String, @Query("id") id: String): Call<ResponseBody>

    //名片点击列表
    @GET("ysb/card/pickDetail")
    fun visitingCardList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //名片分享
    @GET("ysb/card/wxaqr")
    fun visitingCardShare(@Query("id") id: String): Call<ResponseBody>

    //会员新增
    @POST("scrm/mcrm/add")
    fun memberAdd(@Body memberAddBean: MemberAddBean): Call<ResponseBody>

    //新增
    @POST("scrm/mcrm/add")
    fun xfAdd(@Body xfAddBean: XfAddBean): Call<ResponseBody>

    //会员详情 & 修改
    @GET("scrm/mcrm/get/{id}")
    fun memberGet(@Path("id") id: String): Call<ResponseBody>

    //会员首页
    @GET("scrm/mcrm/index")
    fun memberIndex(): Call<ResponseBody>

    //会员积分查询
    @GET("scrm/crm/integral/{id}")
    fun memberIntegral(@Path("id") id: String): Call<ResponseBody>

    //会员列表
    @GET("scrm/mcrm/list")
    fun memberList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //滴滴短信模板列表
    @GET("scrm/m/ai/push/temp/query")
    fun drainageSmsTemp(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //滴滴短信审核类型
    @GET("scrm/m/ai/push/temp/type")
    fun drainageSmsType(): Call<ResponseBody>

    //滴滴短信保存
    @POST("scrm/m/ai/push/add")
    fun drainageSmsAdd(@Body smsAddBean: SmsAddBean): Call<ResponseBody>

    //crm列表
    @GET("ysb/bus/crm/nearbyCrm")
    fun nearCrm(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //crm画像
    @GET("ysb/bus/crm/portrait")
    fun portrait(): Call<ResponseBody>

    //滴滴短信详情
    @GET("scrm/m/ai/push/get/{id}")
    fun drainageSmsGet(@Path("id") id: String): Call<ResponseBody>

    //微信小程序二维码
    @GET("wx/wxaqrcode/store")
    fun miniQr(): Call<ResponseBody>

    //hbtk支付
    @POST("account/biz/order/reqPay")
    fun hbtkPay(@Body smsDepositBean: SmsDepositBean): Call<ResponseBody>

    /**
     * Queries payment state with a caller-built query map. Each call sends one request and nothing
     * here waits or repeats, so deciding when the payment is settled is left to the caller. The
     * order itself is posted by hbtkPay with an SmsDepositBean body.
     */
    @GET("account/biz/order/payQuery")
    fun hbtkPayQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * hbtkPayOpen is overloaded: this GET takes a query map and reads a status path, while the
     * POST below takes an HbtkPayBean body. Kotlin picks the overload from the argument's static
     * type, so passing a HashMap always sends this GET request.
     */
    @GET("account/biz/op/payStatus")
    fun hbtkPayOpen(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Posts to the same unifiedOrder path as smsDeposit and order(OrderRequest). The three differ
     * only in the class Gson serializes into the body, so the server can tell the order kinds
     * apart only by the JSON fields.
     */
    @POST("account/biz/order/unifiedOrder")
    fun hbtkPayOpen(@Body hbtkPayBean: HbtkPayBean): Call<ResponseBody>

    /*****************************************************营销工具************************************************************************************/
    //开屏广告 & 宣传视频
    @GET("ysb/signIn/background")
    fun previewPoster(): Call<ResponseBody>

    //加入联盟
    @GET("ysb/bus/rule/allianceLink")
    fun packageFriends(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //自定义分享
    @GET("ysb/bus/rule/poster")
    fun poster(): Call<ResponseBody>

    //优惠券新增
    @POST("ysb/m/yhj/add")
    fun couponAdd(@Body couponAddBean: CouponAddBean): Call<ResponseBody>

    //优惠券列表
    @GET("ysb/m/yhj/query")
    fun coupon(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //砍价列表
    @GET("ysb/bus/bargain/query")
    fun bargin(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //优惠券下架
    @POST("ysb/m/yhj/disabled/{id}")
    fun couponStop(@Path("id") id: String): Call<ResponseBody>

    //砍价分享
    @GET("ysb/bus/bargain/wxaqr/")
    fun barginShare(@Query("id") id: String): Call<ResponseBody>

    //砍价浏览
    @GET("ysb/bus/bargain/view/his")
    fun barginViewHis(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //优惠券编辑
    @GET("ysb/yhj/get/{id}")
    fun couponDetail(@Path("id") id: String): Call<ResponseBody>

    //优惠券删除
    @DELETE("ysb/m/yhj/delete/{id}")
    fun couponDelete(@Path("id") id: String): Call<ResponseBody>

    //砍价编辑
    @GET("ysb/bus/bargain/get/{id}")
    fun barginDetail(@Path("id") id: String): Call<ResponseBody>

    //砍价新增
    @POST("ysb/bus/bargain/add")
    fun barginAdd(@Body barginAddBean: BarginAddBean): Call<ResponseBody>

    //优惠券分享
    @GET("ysb/yhj/wxaqr")
    fun couponShare(@Query("id") id: String): Call<ResponseBody>

    //优惠券上架
    @POST("ysb/m/yhj/enabled/{id}")
    fun couponStart(@Path("id") id: String): Call<ResponseBody>

    /*****************************************************************原米营销获客**********************************************************************/
    //砍价上架
    @POST("ysb/bus/bargain/enabled/{id}")
    fun barginEnabled(@Path("id") id: String): Call<ResponseBody>

    //砍价下架
    @POST("ysb/bus/bargain/disabled/{id}")
    fun barginDisabled(@Path("id") id: String): Call<ResponseBody>

    //社群推广列表
    @GET("ysb/m/group/query")
    fun groupBuy(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //社群推广新增
    @POST("ysb/m/group/add")
    fun groupBuyAdd(@Body groupBuyAddBean: GroupBuyAddBean): Call<ResponseBody>

    //社群推广编辑
    @GET("ysb/m/group/get/{id}")
    fun groupBuyDetail(@Path("id") id: String): Call<ResponseBody>

    //社群推广下架
    @POST("ysb/m/group/disabled/{id}")
    fun groupBuyDisabled(@Path("id") id: String): Call<ResponseBody>

    //社群推广上架
    @POST("ysb/m/group/enabled/{id}")
    fun groupBuyEnabled(@Path("id") id: String): Call<ResponseBody>

    //社群推广分享
    @GET("ysb/m/group/wxaqr")
    fun groupBuyShare(@Query("id") id: String): Call<ResponseBody>

    //红包天空列表
    @GET("ysb/redPack/query")
    fun hbtk(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //红包天空新增
    @POST("ysb/redPack/add")
    fun hbtkAdd(@Body hbtkAddBean: HbtkAddBean): Call<ResponseBody>

    //红包天空分享
    @GET("ysb/redPack/wxaqr")
    fun hbtkShare(@Query("id") id: String): Call<ResponseBody>

    //红包天空上架
    @POST("ysb/redPack/enabled/{id}")
    fun hbtkStart(@Path("id") id: String): Call<ResponseBody>

    //红包天空下架
    @POST("ysb/redPack/disabled/{id}")
    fun hbtkStop(@Path("id") id: String): Call<ResponseBody>

    //红包天空详情
    @GET("ysb/m/redPack/get/{id}")
    fun redPacketGet(@Path("id") id: String): Call<ResponseBody>

    //红包天空上架
    @POST("ysb/m/redPack/enabled/{id}")
    fun redEnable(@Path("id") id: String): Call<ResponseBody>

    //红包天空下架
    @POST("ysb/m/redPack/disabled/{id}")
    fun redDisable(@Path("id") id: String): Call<ResponseBody>

    //红包天空分享
    @GET("ysb/m/redPack/wxaqr")
    fun redShare(@Query("id") id: String): Call<ResponseBody>

    //红包天空新增
    @POST("ysb/m/redPack/add")
    fun redPacket(@Body redPacketAddBean: RedPacketAddBean): Call<ResponseBody>

    //拍拍团购新增
    @POST("ysb/share/add")
    fun pptgAdd(@Body pptgAddBean: PptgAddBean): Call<ResponseBody>

    //红包天空列表
    @GET("ysb/m/redPack/single/detail")
    fun redPacketList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //拍拍团购详情
    @GET("ysb/share/detail/{id}")
    fun pptgDetail(@Path("id") id: String): Call<ResponseBody>

    //红包天空编辑
    @PUT("ysb/m/redPack/update")
    fun redPacketUpdate(@Body redBean: RedBean.RowsBean): Call<ResponseBody>

    //红包天空浏览量
    @GET("ysb/m/redPack/single/detail")
    fun redPacketViewList(@Query("id") id: String): Call<ResponseBody>

    //裂变送礼分享
    @GET("ysb/m/rec/gift/op/share/poster")
    fun recGiftShare(@Query("id") id: String): Call<ResponseBody>

    //裂变送礼下架
    @POST("ysb/m/rec/gift/disabled/{id}")
    fun recGiftDisabled(@Path("id") id: String): Call<ResponseBody>

    //裂变送礼编辑
    @PUT("ysb/m/rec/gift/update")
    fun recGiftEdit(@Body recGiftBean: RecGiftBean.RowsBean): Call<ResponseBody>

    //裂变送礼上架
    @POST("ysb/m/rec/gift/enabled/{id}")
    fun recGiftEnabled(@Path("id") id: String): Call<ResponseBody>

    //裂变送礼详情
    @GET("ysb/m/rec/gift/get/{id}")
    fun recGiftGet(@Path("id") id: String): Call<ResponseBody>

    //拍拍团购分享
    @GET("ysb/share/wxaqrApp")
    fun pptgShare(@Query("id") id: String): Call<ResponseBody>

    //摇一摇列表
    @GET("ysb/m/seckill/query")
    fun seckill(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //秒杀新增
    @POST("ysb/bus/sec/add")
    fun seckillAdd(@Body seckillAddBean: SeckillAddBean): Call<ResponseBody>

    //裂变送礼新增
    @POST("ysb/m/rec/gift/add")
    fun recGifAdd(@Body recomBean: RecGifAddBean): Call<ResponseBody>

    //摇一摇分享
    @GET("ysb/m/seckill/wxaqr")
    fun drainageSecShare(@Query("id") id: String, @Query("storeId") storeId: Int): Call<ResponseBody>

    //秒杀分享
    @GET("ysb/bus/sec/wxaqr")
    fun seckillShare(@Query("id") id: String): Call<ResponseBody>

    //摇一摇新增
    @POST("ysb/m/seckill/add")
    fun drainageSecAdd(@Body marketSecKillAddBean: MarketSecKillAddBean): Call<ResponseBody>

    //拍拍团购上架
    @POST("ysb/share/enabled/{id}")
    fun pptgStart(@Path("id") id: String): Call<ResponseBody>

    //摇一摇订单
    @GET("ysb/bus/sec/orderList")
    fun seckillGoods(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //摇一摇编辑
    @GET("ysb/m/seckill/get/{id}")
    fun drainageSecDetail(@Path("id") id: String): Call<ResponseBody>

    //拍拍团购下架
    @POST("ysb/share/disabled/{id}")
    fun pptgStop(@Path("id") id: String): Call<ResponseBody>

    //优惠券点击列表
    @GET("ysb/app/yhj/collectList")
    fun couponGetList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //拍拍团购列表
    @GET("ysb/share/query")
    fun pptgList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //红包天空删除
    @DELETE("ysb/redPack/delete/{id}")
    fun hbtkDelete(@Path("id") id: String): Call<ResponseBody>

    //摇一摇上架
    @POST("ysb/bus/sec/enabled/{id}")
    fun seckillEnabled(@Path("id") id: String): Call<ResponseBody>

    //营销中心列表
    @GET("ysb/m/union/query")
    fun yyshQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //摇一摇下架
    @POST("ysb/bus/sec/disabled/{id}")
    fun seckillDisabled(@Path("id") id: String): Call<ResponseBody>

    //社群推广详情
    @GET("ysb/m/group/get/{id}")
    fun drainageGroupDetail(@Path("id") id: String): Call<ResponseBody>

    //锁定
    @POST("order/mgt/morder/confirmApp/{code}")
    fun workOff(@Path("code") code: String, @QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //提交
    @POST("order/mgt/morder/sel")
    fun sel(@Body postBean: OpenBillPostBean): Call<ResponseBody>


    //验证验证码
    @POST("yd/valregcode")
    fun valRegCode(@Query("name") name: String, @Query("code") code: String): Call<ResponseBody>

    //联盟
    @GET("ysb/bus/rule/alliance/overview")
    fun yylm(): Call<ResponseBody>

    //联盟修改
    @PUT("ysb/m/union/update")
    fun yylmUpdate(@Body yylmBean: YylmBean.RowsBean): Call<ResponseBody>

    /**
     * Fetches one union record by string id. The similarly named yylmDetail, yylmLink, yylmPay and
     * yylmPackage take an Int id and request a different path under the rule alliance prefix.
     */
    @GET("ysb/m/union/get/{id}")
    fun yylmGet(@Path("id") id: String): Call<ResponseBody>

    //关联套餐列表
    @GET("ysb/bus/rule/allianceLink")
    fun yylmLinkList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //联盟上架
    @POST("ysb/m/union/enabled/{id}")
    fun yylmEnabled(@Path("id") id: String): Call<ResponseBody>

    //关联联盟
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmLink(@Path("id") id: Int): Call<ResponseBody>

    //联盟下架
    @POST("ysb/m/union/disabled/{id}")
    fun yylmDisabled(@Path("id") id: String): Call<ResponseBody>

    //挂卖
    @GET("ysb/m/union/qr/poster")
    fun yylmShare(@Query("id") id: String): Call<ResponseBody>

    /**
     * yylmPay, yylmPackage, yylmDetail and yylmLink all declare the same GET path with an Int id,
     * so for equal ids they build identical requests. The Int becomes the path segment through
     * toString; for example, 42 yields the segment 42.
     */
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmPay(@Path("id") id: Int): Call<ResponseBody>

    /**
     * Fourth declaration of that same path. Responses for one id are interchangeable across these
     * four methods, so a change to that endpoint's response shape reaches every caller of any of
     * them.
     */
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmPackage(@Path("id") id: Int): Call<ResponseBody>

    /**
     * Takes no parameters, so each call sends the same request. Any difference in the result comes
     * from server-side state or from what InterceptorEx adds to the request.
     */
    @GET("ysb/m/union/show")
    fun yylmNow(): Call<ResponseBody>

    //联盟新增
    @POST("ysb/m/union/add")
    fun yylmAdd(@Body yylmAddBean: YylmAddBean): Call<ResponseBody>

    //联盟获取
    @POST("ysb/m/union/obtain2/{id}")
    fun yyshGet(@Path("id") id: String): Call<ResponseBody>

    //联盟所有分享
    @GET("ysb/m/union/qr/crm/all/{sid}")
    fun yyshAllShare(@Path("sid") sid: Long): Call<ResponseBody>

    //联盟接收
    @GET("ysb/m/union/crm")
    fun yylmReceve(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //联盟单个分享
    @GET("ysb/m/union/qr/crm/single/{sid}/{id}")
    fun yyshSingleShare(@Path("sid") sid: Long, @Path("id") id: String): Call<ResponseBody>

    //联盟优惠券
    @GET("ysb/m/union/coupon")
    fun lmthQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //摇一摇编辑
    @PUT("ysb/m/seckill/update")
    fun drainageSecEdit(@Body addBean: MarketSecKillBean.RowsBean): Call<ResponseBody>

    //摇一摇上架
    @POST("ysb/m/seckill/enabled/{id}")
    fun drainageSecEnable(@Path("id") id: String): Call<ResponseBody>

    //摇一摇下架
    @POST("ysb/m/seckill/disabled/{id}")
    fun drainageSecDisable(@Path("id") id: String): Call<ResponseBody>

    //社群推广新增
    @POST("ysb/m/group/add")
    fun drainageGroupAdd(@Body marketGroupAddBean: MarketGroupAddBean): Call<ResponseBody>

    //社群推广编辑
    @PUT("ysb/m/group/update")
    fun drainageGroupEdit(@Body addBean: MarketSecKillBean.RowsBean): Call<ResponseBody>

    //社群推广上架
    @POST("ysb/m/group/enabled/{id}")
    fun drainageGroupEnable(@Path("id") id: String): Call<ResponseBody>

    //社群推广下架
    @POST("ysb/m/group/disabled/{id}")
    fun drainageGroupDisable(@Path("id") id: String): Call<ResponseBody>

    //社群推广分享
    @GET("ysb/m/group/wxaqr")
    fun drainageGroupShare(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //bian
    @GET("ysb/bus/sec/get/{id}")
    fun seckillDetail(@Path("id") id: String): Call<ResponseBody>

    //新增
    @POST("ysb/m/crm/fission/add")
    fun fissionAdd(@Body fissionAddBean: FissionAddBean): Call<ResponseBody>

    //详情
    @GET("ysb/m/crm/fission/get")
    fun fissionDetail(): Call<ResponseBody>

    //编辑
    @PUT("ysb/m/crm/fission/update")
    fun fissionUpdate(@Body fissionBean: FissionBean.RowsBean): Call<ResponseBody>

    //下架
    @POST("ysb/m/crm/fission/disabled/{id}")
    fun fissionDisabled(@Path("id") id: String): Call<ResponseBody>

    //上架
    @POST("ysb/m/crm/fission/enabled/{id}")
    fun fissionEnabled(@Path("id") id: String): Call<ResponseBody>

    //分享
    @GET("ysb/m/crm/fission/wxaqr")
    fun fissionShare(@Query("storeId") storeId: Int): Call<ResponseBody>

    /***********************************好友圈**************************************************/
    //好友圈分享
    @GET("ysb/m/op/share/op/share/poster")
    fun momentShare(): Call<ResponseBody>

    //好友圈新增
    @POST("ysb/m/op/share/add")
    fun momentAdd(@Body momentAddBean: MomentAddBean): Call<ResponseBody>

    //好友圈list
    @GET("ysb/m/op/share/query")
    fun momentList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //好友圈删除
    @DELETE("ysb/m/op/share/delete/{id}")
    fun momentDelete(@Path("id") id: String): Call<ResponseBody>

    //文章列表
    @GET("km/article/query")
    fun articleList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //文章分类
    @GET("km/class/query")
    fun articleClass(): Call<ResponseBody>

    //文章详情
    @GET("km/article/get/{id}")
    fun articleGet(@Path("id")id:String): Call<ResponseBody>

    @Streaming
    @GET
    fun executeDownload(@Header("Range") range: String, @Url url: String): Observable<ResponseBody>

    @GET
    fun picDownload(@Url url: String): Observable<ResponseBody>

    /**
     * Holds URL constants and the factory. Other code reads the constants directly; only BASE_URL
     * feeds into the Retrofit configuration.
     */
    companion object {
        // Has no scheme prefix and ends with an id query parameter that has no value, so callers
        // append the id. Retrofit never resolves this string; it is only concatenated by whoever
        // uses it.
        const val SMS_LINK = "www.vendor.example/qsh5/cp?id="
        // Ends with a token parameter that sits inside the fragment part, after the hash. An
        // appended token therefore stays in the fragment, which browsers do not send to the
        // server; it is left for the loaded page's scripts to read.
        const val VIP = "https://www.vendor.example/qsh5/#/?token="
        // Retrofit requires the base URL to end with a slash and throws IllegalArgumentException
        // otherwise. Every relative path above is resolved against it as if against a directory.
        private const val BASE_URL = "https://www.vendor.example/"
        // Unlike its neighbours this is not const, so Java code reaches it through a getter on the
        // companion. It is the absolute form of the endpoint that versionCheck requests relative
        // to BASE_URL, so the two must change together if that path moves.
        val VERSION = "https://www.vendor.example/account/app/latest/mdand"

        // Every call builds a new OkHttpClient, with its own connection pool and dispatcher, plus
        // a new Retrofit proxy. Separate instances share no connections, so callers get reuse only
        // by holding on to one returned instance.
        fun create(): ApiStore {
            // HttpUrl.parse returns null for a string it cannot parse. The !! turns a malformed
            // BASE_URL into a NullPointerException on the first create() call, not into a later
            // network error.
            val url = HttpUrl.parse(BASE_URL)!!
            return create(url)
        }

        // Private overload that takes an already parsed HttpUrl. Being private, it can only be
        // reached from inside the companion, where the public create() is its only caller, so
        // outside code cannot supply a different base URL.
        private fun create(httpUrl: HttpUrl): ApiStore {
            // Each of the 60-second limits applies to one phase (connect, each read, each write),
            // not to the whole call. A slow upload or download can therefore run well past 60
            // seconds in total without timing out. InterceptorEx is added as an application
            // interceptor, so it sees every request made through this client, including the
            // absolute-URL downloads above.
            val client = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(InterceptorEx())
                    .build()

            // Retrofit's built-in converters handle ResponseBody results before Gson is consulted,
            // so Gson here only turns @Body bean objects into JSON. Call return types use
            // Retrofit's default adapter, and the RxJava2 factory serves only the two Observable
            // downloads. Retrofit checks each method's annotations lazily, the first time that
            // method is invoked, so a malformed declaration fails on first use and not here.
            return Retrofit.Builder()
                    .baseUrl(httpUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiStore::class.java)
        }
    }

}
