/*
 * Parses one activity detail from rows. The var fields can be edited in place, while id, status
 * and the two counts cannot. Only the two sku names may be null.
 */
package ink.aizs.apps.qsvip.data.bean.drainage.rec_gift

/** 推荐有礼活动详情；activity/recActivity：1 满减 2 现金 3 满折 4 礼品 */
data class RecGiftBean(
    val rows: RowsBean
) {
    data class RowsBean(
        val id: Int,
        var title: String,
        val status: Int,
        var beginTime: Long,
        var endTime: String,
        val viewCount: Int,
        val crmCount: Int,
        var activity: Int,
        var discount: Double,
        var orderAmount: Double,
        var skuName: String?,
        var daysIndate: Int,
        var qty: Int,
        var recActivity: Int,
        var recDiscount: Double,
        var recOrderAmount: Double,
        var recSkuName: String?,
        var recDaysIndate: Int
    )
}
