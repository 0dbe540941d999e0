package ink.aizs.apps.qsvip.data.bean.drainage.sms

/** 滴滴短信保存请求体 */
class SmsAddBean
