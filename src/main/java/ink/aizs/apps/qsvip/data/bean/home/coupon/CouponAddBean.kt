package ink.aizs.apps.qsvip.data.bean.home.coupon

/** 优惠券新增请求体 */
class CouponAddBean
