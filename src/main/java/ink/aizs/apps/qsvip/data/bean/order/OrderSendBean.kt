/*
 * One request can carry several waybills, each naming an order and, by code, a LogisticsCorp
 * company.
 */
package ink.aizs.apps.qsvip.data.bean.order

/** 订单发货请求体 */
class OrderSendBean {
    var waybillList: List<WaybillListBean>? = null

    /** 一条运单 */
    class WaybillListBean {
        var orderId: String? = null
        var orderNo: String? = null
        var recordNo: String? = null
        var waybillType: Int? = null
        var logisticsCorpCode: String? = null
    }
}
