/*
 * rows is one enterprise. state is an Int code, and membershipIds and allianceIds are nullable
 * Strings rather than lists.
 */
package ink.aizs.apps.qsvip.data.bean.other

/** 企业信息：审核状态、logo、名称 */
data class Enterprise(
    val rows: RowsBean
) {
    data class RowsBean(
        val id: Int,
        val logo: String,
        val entName: String,
        val contactor: String,
        val state: Int,
        val membershipIds: String?,
        val allianceIds: String?,
        val remark: String
    )
}
