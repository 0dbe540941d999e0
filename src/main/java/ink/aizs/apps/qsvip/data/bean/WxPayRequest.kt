package ink.aizs.apps.qsvip.data.bean

/** 微信充值支付请求体 */
class WxPayRequest
