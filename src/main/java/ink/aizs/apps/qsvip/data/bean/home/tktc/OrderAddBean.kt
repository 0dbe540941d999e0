package ink.aizs.apps.qsvip.data.bean.home.tktc

/** 套餐下单请求体 */
class OrderAddBean
