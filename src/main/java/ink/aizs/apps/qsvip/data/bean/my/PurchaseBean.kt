/*
 * total comes beside the page of rows, and PurchaseDetailBean reuses RowsBean for a single order.
 */
package ink.aizs.apps.qsvip.data.bean.my

/** 采购订单列表（分页） */
data class PurchaseBean(
    val rows: List<RowsBean>,
    val total: Int
) {
    data class RowsBean(
        val id: Long,
        val orderNo: String,
        val title: String,
        val qty: Int,
        val amount: Double,
        val statusDesc: String,
        val createTime: Long
    )
}
