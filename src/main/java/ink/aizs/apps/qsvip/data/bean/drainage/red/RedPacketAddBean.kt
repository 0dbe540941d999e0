package ink.aizs.apps.qsvip.data.bean.drainage.red

/** 红包天空新增请求体 */
class RedPacketAddBean
