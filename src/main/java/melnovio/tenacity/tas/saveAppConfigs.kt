package melnovio.tenacity.tas

import melnovio.tenacity.pc.et
import melnovio.tenacity.pc.h
import melnovio.tenacity.tas.model.AppConfigInfo

/**
 * Stores info in the app-config state only; no request is sent.
 */
suspend fun saveAppConfigs(info: AppConfigInfo) {
    et.mM(h.mM()) {
        getAppConfigState().jK(info)
    }
}
