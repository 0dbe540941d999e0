/*
 * Declares only an empty nested RowsBean, so no fields are parsed.
 */
package ink.aizs.apps.qsvip.data.bean.my

/** 门店信息 */
class ShopBean {
    class RowsBean
}
