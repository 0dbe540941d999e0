/*
 * Declares just an empty nested RowsBean, so no field is parsed.
 */
package ink.aizs.apps.qsvip.data.bean.drainage.yylm

/** 联盟详情 */
class YylmBean {
    class RowsBean
}
