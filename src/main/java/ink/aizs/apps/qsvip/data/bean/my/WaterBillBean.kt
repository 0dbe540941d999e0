/*
 * Records carry a Double amount and a Long createTime, and total accompanies each page.
 */
package ink.aizs.apps.qsvip.data.bean.my

/** 资金流水记录 */
data class WaterBillBean(
    val rows: List<RowsBean>,
    val total: Int
) {
    data class RowsBean(
        val id: Long,
        val title: String,
        val amount: Double,
        val createTime: Long
    )
}
