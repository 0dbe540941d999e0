/*
 * rows is one member, not a list. dqjf and countOrder are whole numbers, chargeMoney and cz_xfje
 * are Doubles, and birthday arrives as text rather than a timestamp.
 */
package ink.aizs.apps.qsvip.data.bean.member

/** 会员详情 */
data class MemberDetailBean(
    val rows: RowsBean
) {
    data class RowsBean(
        val name: String,
        val photo: String,
        val gender: String,
        val mobile: String,
        val level: String,
        val dqjf: Int,
        val chargeMoney: Double,
        val countOrder: Int,
        val cz_xfje: Double,
        val birthday: String,
        val province: String,
        val city: String,
        val county: String,
        val address: String,
        val remark: String
    )
}
