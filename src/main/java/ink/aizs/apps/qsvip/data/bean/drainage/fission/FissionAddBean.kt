/*
 * Every property is nullable and starts null, so the caller fills only what a request needs; each
 * detailVoList entry is one level with FissionBean's level fields minus id and allSku.
 */
package ink.aizs.apps.qsvip.data.bean.drainage.fission

/** 会员裂变新增请求体 */
class FissionAddBean {
    var sendTime: String? = null
    var validityTime: String? = null
    var detailVoList: List<DetailVoListBean>? = null

    /** 一个会员等级 */
    class DetailVoListBean {
        var level: String? = null
        var defaultLevel: Boolean? = null
        var memo: String? = null
        var activity: Int? = null
        var orderAmount: Double? = null
        var qty: Int? = null
        var cash: Double? = null
        var discount: Double? = null
        var reduction: Double? = null
    }
}
