/*
 * rows is one product order. id and orderTime are Strings here, unlike the Long ids and times of
 * the list beans, while deliveryConfirmDate is a Long and all prices are Doubles. details lists
 * each item with its name, type text, photo, quantity and price.
 */
package ink.aizs.apps.qsvip.data.bean.order

/** 商品订单详情 */
data class OrderSkuDetailBean(
    val rows: RowsBean
) {
    data class RowsBean(
        val id: String,
        val orderNo: String,
        val orderTime: String,
        val status: Int,
        val statusDesc: String,
        val deliveryTypeDesc: String,
        val deliveryConfirmDate: Long,
        val amount: Double,
        val totalPrice: Double,
        val discountPrice: Double,
        val shipPrice: Double,
        val name: String,
        val mobile: String,
        val province: String,
        val city: String,
        val county: String,
        val address: String,
        val details: List<DetailsBean>
    ) {
        data class DetailsBean(
            val skuName: String,
            val skuTypeDesc: String,
            val mainPhoto: String,
            val qty: Int,
            val price: Double
        )
    }
}
