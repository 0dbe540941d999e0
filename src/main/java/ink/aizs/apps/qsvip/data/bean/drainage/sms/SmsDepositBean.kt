package ink.aizs.apps.qsvip.data.bean.drainage.sms

/** 短信续费/支付请求体 */
class SmsDepositBean
