package ink.aizs.apps.qsvip.data.bean.order

/** 订单筛选项：名称与状态码 */
data class FilterBean(
    var name: String = "",
    var status: Int = 0
)
