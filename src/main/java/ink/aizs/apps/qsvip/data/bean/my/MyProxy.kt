package ink.aizs.apps.qsvip.data.bean.my

/** 入会购买请求体 */
class MyProxy
