package ink.aizs.apps.qsvip.data.bean

/** 微信支付/更新状态请求体 */
class OrderRequest
