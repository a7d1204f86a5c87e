package melnovio.tenacity.tas

import melnovio.tenacity.pc.et
import melnovio.tenacity.pc.h
import melnovio.tenacity.tas.model.AccountInfo

suspend fun updateSelfInfo(info: AccountInfo) {
    et.mM(h.mM()) {
        // Self info is set before refreshing is cleared; setSelfInfo runs afterwards.
        getSelfInfoState().jK(info)
        getRefreshingState().jK(false)
    }
    setSelfInfo(info)
}
