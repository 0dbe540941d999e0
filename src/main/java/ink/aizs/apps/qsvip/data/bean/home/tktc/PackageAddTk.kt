package ink.aizs.apps.qsvip.data.bean.home.tktc

/** 套餐新增请求体 */
class PackageAddTk
