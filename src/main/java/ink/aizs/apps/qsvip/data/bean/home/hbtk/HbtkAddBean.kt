package ink.aizs.apps.qsvip.data.bean.home.hbtk

/** 红包天空新增请求体 */
class HbtkAddBean
