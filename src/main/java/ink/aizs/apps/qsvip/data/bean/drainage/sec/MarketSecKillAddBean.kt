package ink.aizs.apps.qsvip.data.bean.drainage.sec

/** 摇一摇新增请求体 */
class MarketSecKillAddBean(val title: String, val mainPhoto: String?)
