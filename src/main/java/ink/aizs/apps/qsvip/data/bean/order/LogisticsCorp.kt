/*
 * rows is one object holding two parallel lists rather than a list of company objects.
 */
package ink.aizs.apps.qsvip.data.bean.order

/** 物流公司：names 为编码，values 为名称，按位置对应 */
data class LogisticsCorp(
    val rows: RowsBean
) {
    data class RowsBean(
        val names: List<String>,
        val values: List<String>
    )
}
