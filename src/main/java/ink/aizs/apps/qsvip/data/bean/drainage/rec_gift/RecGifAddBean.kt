/*
 * Every field is nullable and null at first. The fields match RecGiftBean.RowsBean's editable
 * ones, except that beginTime is a String here while the detail holds it as a Long.
 */
package ink.aizs.apps.qsvip.data.bean.drainage.rec_gift

/** 推荐有礼新增请求体 */
class RecGifAddBean {
    var title: String? = null
    var status: Int? = null
    var beginTime: String? = null
    var endTime: String? = null
    var activity: Int? = null
    var discount: Double? = null
    var orderAmount: Double? = null
    var skuName: String? = null
    var daysIndate: Int? = null
    var qty: Int? = null
    var recActivity: Int? = null
    var recDiscount: Double? = null
    var recOrderAmount: Double? = null
    var recSkuName: String? = null
    var recDaysIndate: Int? = null
}
