package ink.aizs.apps.qsvip.data.bean

/** 接口错误回复：status 与 errorMessage */
data class ErrorInfo(
    val status: Int,
    val errorMessage: String
)
