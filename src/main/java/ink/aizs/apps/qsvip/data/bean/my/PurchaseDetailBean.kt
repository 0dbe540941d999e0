package ink.aizs.apps.qsvip.data.bean.my

/** 采购订单详情 */
data class PurchaseDetailBean(
    val rows: PurchaseBean.RowsBean
)
