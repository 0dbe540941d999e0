/*
 * Every field is nullable and starts null. The address runs province, city, district and address,
 * and lng and lat are Strings rather than numbers.
 */
package ink.aizs.apps.qsvip.data.bean.other

/** 商户入驻请求体 */
class Enter {
    var industryId: Int? = null
    var customerId: Int? = null
    var role: String? = null
    var enterName: String? = null
    var contactor: String? = null
    var phone: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var address: String? = null
    var lng: String? = null
    var lat: String? = null
    var logo: String? = null
}
