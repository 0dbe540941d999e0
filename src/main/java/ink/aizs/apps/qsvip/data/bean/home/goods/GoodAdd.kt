package ink.aizs.apps.qsvip.data.bean.home.goods

/** 发布商品请求体 */
class GoodAdd
