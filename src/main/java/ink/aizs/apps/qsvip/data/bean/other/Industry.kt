/*
 * rows lists industries, each an Int id and a name.
 */
package ink.aizs.apps.qsvip.data.bean.other

/** 行业列表 */
data class Industry(
    val rows: List<RowsBean>
) {
    data class RowsBean(
        val id: Int,
        val name: String
    )
}
