package ink.aizs.apps.qsvip.data.bean.home.pptg

/** 拍拍团购新增请求体 */
class PptgAddBean
