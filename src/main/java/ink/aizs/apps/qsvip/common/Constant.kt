/*
 * Holds the app's fixed identifiers and paging defaults as compile-time constants, plus a group of
 * mutable nullable fields kept as shared state in the companion object.
 */
package ink.aizs.apps.qsvip.common

/**
 * 常量
 */
class Constant {
    companion object {
        /**
         * 拓扑应用ID
         */
        const val APP_ID = "YOUR_APP_ID"

        const val QS_VIP_APP = "qsvip_app"

        /**
         * 默认页
         */
        const val DEFAULT_PAGE = 1

        /**
         * 默认页大小
         */
        const val DEFAULT_PAGE_SIZE = 10

        /**
         * 默认0
         */
        const val DEFAULT_ZERO = 0

        /**
         * 默认1
         */
        const val DEFAULT_ONE = 1

        /**
         * 微信拓扑
         */
        const val WX_APP_ID = "YOUR_WX_APP_ID"

        /**
         * 微信小程序原始id
         */
        const val WX_MINI_PROJECT_APP_ID = "YOUR_WX_MINI_PROJECT_APP_ID"

        /**
         * 小程序应用ID
         */
        const val MINI_APP_ID = "YOUR_MINI_APP_ID"

        /**
         * These vars live in the companion object, so there is one copy per process; each starts
         * as null (versionCode as 0), keeps the last value written, and has no synchronization.
         */
        var creationDate: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var remark: String? = null
        var appSize: String? = null
        var version: String? = null
        var versionCode: Int = 0
        var code: String? = null
        var title: String? = null
    }
}
