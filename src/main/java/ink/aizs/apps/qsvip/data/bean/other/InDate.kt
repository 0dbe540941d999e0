/*
 * Readers must check appCustomer for null, while isAccLimited is a non-null Boolean.
 */
package ink.aizs.apps.qsvip.data.bean.other

/** 账号状态（indate）：是否受限与所属客户 */
data class InDate(
    val rows: RowsBean
) {
    data class RowsBean(
        val appCustomer: AppCustomerBean?,
        val isAccLimited: Boolean
    ) {
        data class AppCustomerBean(
            val appID: String,
            val status: Int
        )
    }
}
