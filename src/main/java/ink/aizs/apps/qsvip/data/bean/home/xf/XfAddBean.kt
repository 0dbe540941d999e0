package ink.aizs.apps.qsvip.data.bean.home.xf

/** 新增会员请求体 */
class XfAddBean
