package melnovio.tenacity.tas.content

import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 查询成功
internal suspend fun takeNum32Success(name: String?, num32: String, atv: AtvAuth) = withContext(Dispatchers.Main) {
    // An empty name is still written, clearing both the field and the pending branch.
    if (name.isNullOrEmpty()) {
        showTip("$num32 未查询到对应开户行")
    }
    atv.num32Ref.input.setText(name)
    atv.pendingBranchName = name
    atv.pendingBranchCardNo = num32
    atv.realNameQueryBusy.value = false
}
