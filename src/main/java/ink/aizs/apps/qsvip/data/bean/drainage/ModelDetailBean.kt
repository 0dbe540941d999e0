/*
 * rows is a single object here, not a list, so each reply carries one template with its
 * introduction, function and detail text.
 */
package ink.aizs.apps.qsvip.data.bean.drainage

/** 营销模板详情；module 1 拼团、2 秒杀、3 裂变，objectId 为对应活动 */
data class ModelDetailBean(
    val rows: RowsBean
) {
    data class RowsBean(
        val module: Int,
        val moduleDesc: String,
        val objectId: Int,
        val title: String,
        val tip: String,
        val mainPhoto: String,
        val count: Int,
        val introduction: String,
        val function: String,
        val detail: String
    )
}
