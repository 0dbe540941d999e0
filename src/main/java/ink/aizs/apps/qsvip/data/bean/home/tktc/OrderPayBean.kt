package ink.aizs.apps.qsvip.data.bean.home.tktc

/** 订单支付请求体 */
class OrderPayBean
