package ink.aizs.apps.qsvip.data.bean.home.tktc

/** 套餐更新请求体 */
class PackageEditBean
