package ink.aizs.apps.qsvip.data.bean.home.hbtk

/** 红包天空下单请求体 */
class HbtkPayBean
