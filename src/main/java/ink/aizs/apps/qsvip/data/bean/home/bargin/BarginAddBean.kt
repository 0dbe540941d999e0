package ink.aizs.apps.qsvip.data.bean.home.bargin

/** 砍价新增请求体 */
class BarginAddBean
