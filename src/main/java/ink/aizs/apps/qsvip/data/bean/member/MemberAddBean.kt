package ink.aizs.apps.qsvip.data.bean.member

/** 会员新增请求体 */
class MemberAddBean
