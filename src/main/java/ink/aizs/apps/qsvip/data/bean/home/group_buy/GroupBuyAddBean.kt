package ink.aizs.apps.qsvip.data.bean.home.group_buy

/** 社群推广新增请求体 */
class GroupBuyAddBean
