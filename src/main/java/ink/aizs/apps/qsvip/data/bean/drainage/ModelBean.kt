/*
 * Holds one template row's display fields; ModelBean itself declares no properties.
 */
package ink.aizs.apps.qsvip.data.bean.drainage

/** 营销模板列表 */
class ModelBean {
    data class RowsBean(
        val title: String,
        val tip: String,
        val mainPhoto: String,
        val moduleDesc: String,
        val count: Int
    )
}
