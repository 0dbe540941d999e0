package ink.aizs.apps.qsvip.data.bean.drainage.yylm

/** 联盟新增请求体 */
class YylmAddBean
