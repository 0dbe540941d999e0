package ink.aizs.apps.qsvip.data.bean.home.cjtk

/** 名片更新请求体 */
class CjtkEditBean
