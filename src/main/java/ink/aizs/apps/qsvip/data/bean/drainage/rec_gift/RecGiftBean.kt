package ink.aizs.apps.qsvip.data.bean.drainage.rec_gift

import java.io.Serializable

/** 推荐有礼活动详情；activity/recActivity：1 满减 2 现金 3 满折 4 礼品 */
data class RecGiftBean(
    val rows: RowsBean
) {
    data class RowsBean(
        val title: String,
        val status: Int,
        val beginTime: Long,
        val endTime: String,
        val viewCount: Int,
        val crmCount: Int,
        val activity: Int,
        val discount: Double,
        val orderAmount: Double,
        val qty: Int,
        val recActivity: Int,
        val recDiscount: Double,
        val recOrderAmount: Double,
        val recDaysIndate: Int
    ) : Serializable
}
