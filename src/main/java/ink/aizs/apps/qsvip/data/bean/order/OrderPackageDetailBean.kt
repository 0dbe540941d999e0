/*
 * rows is one package order. The buyer appears as crmName, mobile and a single crmAddress line,
 * and createTime is a Long.
 */
package ink.aizs.apps.qsvip.data.bean.order

/** 套餐订单详情 */
data class OrderPackageDetailBean(
    val rows: RowsBean
) {
    data class RowsBean(
        val orderNo: String,
        val createTime: Long,
        val status: Int,
        val statusDesc: String,
        val title: String,
        val photo: String,
        val qty: Int,
        val amount: Double,
        val crmName: String,
        val mobile: String,
        val crmAddress: String
    )
}
