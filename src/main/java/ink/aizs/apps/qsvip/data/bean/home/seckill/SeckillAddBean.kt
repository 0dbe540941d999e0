package ink.aizs.apps.qsvip.data.bean.home.seckill

/** 秒杀新增请求体 */
class SeckillAddBean
