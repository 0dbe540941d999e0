package ink.aizs.apps.qsvip.data.bean.drainage.group

/** 社群推广新增请求体 */
class MarketGroupAddBean(val title: String, val mainPhoto: String?)
