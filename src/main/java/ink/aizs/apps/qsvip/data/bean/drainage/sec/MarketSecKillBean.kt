/*
 * RowsBean is Serializable so that MarketGroupAddAct can read it from an Intent extra.
 */
package ink.aizs.apps.qsvip.data.bean.drainage.sec

import java.io.Serializable

/** 摇一摇/社群推广活动详情 */
data class MarketSecKillBean(
    val rows: RowsBean
) {
    class RowsBean(var title: String, var mainPhoto: String?) : Serializable
}
