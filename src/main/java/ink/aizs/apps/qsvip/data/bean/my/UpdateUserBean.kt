/*
 * Every field is nullable and starts null; gender is an Int while genderDesc holds text.
 */
package ink.aizs.apps.qsvip.data.bean.my

/** 用户信息更新请求体 */
class UpdateUserBean {
    var logo: String? = null
    var trueName: String? = null
    var mobile: String? = null
    var gender: Int? = null
    var genderDesc: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null
    var address: String? = null
}
