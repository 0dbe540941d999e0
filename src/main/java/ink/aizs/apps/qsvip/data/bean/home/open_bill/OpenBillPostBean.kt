package ink.aizs.apps.qsvip.data.bean.home.open_bill

/** 开单提交请求体 */
class OpenBillPostBean
