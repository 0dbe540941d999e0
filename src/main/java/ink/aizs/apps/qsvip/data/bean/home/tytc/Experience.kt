/*
 * Only an empty nested RowsBean is declared here, with no fields.
 */
package ink.aizs.apps.qsvip.data.bean.home.tytc

/** 体验套餐 */
class Experience {
    class RowsBean
}
