package ink.aizs.apps.qsvip.data.bean.drainage.moments

/** 好友圈新增请求体 */
class MomentAddBean
