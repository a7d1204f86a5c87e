/*
 * Writes a looked-up branch name into the bank-branch input, its tag and bankBranch, then clears
 * the bank loading flag. An empty name also raises a toast.
 */
package az.tas.maple.content

import az.tas.maple.hc.h
import az.tas.maple.hc.mM
import core.showToast

suspend fun AuthActivity.handleTakenNum32(name: String, num32: String) {
    // switch context before touching the views
    mM(h.mM()) {
        if (name.isNullOrEmpty()) {
            showToast("$num32 未查询到对应开户行")
        }
        peekBankBranchInput().input.setText(name)
        peekBankBranchInput().input.tag = name
        bankBranch = name
        peekBankLoading().value = false
    }
}
