/*
 * Shows a short toast saying sending succeeded, and ignores the list of strings it is passed.
 */
package ink.aizs.apps.qsvip.ui.order

import com.blankj.utilcode.util.ToastUtils
import com.yanzhenjie.permission.Action

internal object SendSmsSuccessAction : Action<List<String>> {

    override fun onAction(list: List<String>) {
        ToastUtils.showShort("发送成功")
    }
}
