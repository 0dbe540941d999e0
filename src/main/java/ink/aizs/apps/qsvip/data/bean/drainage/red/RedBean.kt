/*
 * Only a nested RowsBean is declared, and neither class has properties.
 */
package ink.aizs.apps.qsvip.data.bean.drainage.red

/** 红包天空详情 */
class RedBean {
    class RowsBean
}
