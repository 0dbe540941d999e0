/*
 * One page of orders with total beside it. Each row pairs a numeric status with its statusDesc
 * text, and recordType with recordTypeDesc.
 */
package ink.aizs.apps.qsvip.data.bean.order

/** 订单列表（分页） */
data class OrderBean(
    val rows: List<RowsBean>,
    val total: Int
) {
    data class RowsBean(
        val id: Long,
        val orderNo: String,
        val createTime: Long,
        val status: Int,
        val statusDesc: String,
        val recordType: String,
        val recordTypeDesc: String,
        val amount: Double,
        val consignee: String
    )
}
