/*
 * Shows a tip that the request awaits manual review, refreshes the account and clears faceBinding,
 * all on the main dispatcher.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.refreshAccount
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 请求成功
internal suspend fun AtvAuth.onBindFaceSuccess() = withContext(Dispatchers.Main) {
    "人脸绑定认证已成功提交.请耐心等待人工审核.".showTip()

    refreshAccount();
    faceBinding.value = false
}
