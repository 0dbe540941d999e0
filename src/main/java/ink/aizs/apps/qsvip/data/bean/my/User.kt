/*
 * Every field, rows included, is nullable, so readers must handle a missing user or field; token
 * is carried beside the profile fields.
 */
package ink.aizs.apps.qsvip.data.bean.my

/** 用户信息 */
data class User(
    val rows: RowsBean?
) {
    data class RowsBean(
        val id: Int?,
        val token: String?,
        val logo: String?,
        val trueName: String?,
        val mobile: String?,
        val gender: Int?,
        val province: String?,
        val city: String?,
        val county: String?,
        val address: String?
    )
}
