/*
 * rows lists entries of a name, a Long creation time and dqjf.
 */
package ink.aizs.apps.qsvip.data.bean.member

/** 会员积分记录列表 */
data class MemberBean(
    val rows: List<RowsBean>
) {
    data class RowsBean(
        val name: String,
        val createTime: Long,
        val dqjf: Int
    )
}
