/*
 * Fetches noble info and per-level privilege data through processRequest and exposes the results
 * in the loading, nobleInfo and privileges holders. Each request is launched from viewModelScope,
 * and its holders are only touched inside an hc.mM block. Privilege results build up in a map
 * keyed by noble level.
 */
package az.tas.maple.content.noble

import az.tas.maple.api
import az.tas.maple.ga.mM
import az.tas.maple.hc.h
import az.tas.maple.model.NobleInfo
import az.tas.maple.model.NoblePrivilegeInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.hx
import az.tas.maple.z.xq
import core.viewModelScope

class NobleViewModel : xq() {
    val loading = hx<Boolean>()
    val nobleInfo = hx<NobleInfo>()
    val privileges = hx<Map<Int, NoblePrivilegeInfo>>()

    fun request() {
        // Set to true before launching, so that both the success and failure branches below can
        // set it back to false.
        loading.jK(true)
        viewModelScope().mM(h.g1()) {
            processRequest { api.getNobleInfo() }
                .onSuccess {
                    // switch context before publishing the result
                    az.tas.maple.hc.mM(h.mM()) {
                        loading.jK(false)
                        nobleInfo.jK(it)
                    }
                }
                .onFailure {
                    az.tas.maple.hc.mM(h.mM()) {
                        loading.jK(false)
                    }
                }
        }
    }

    fun requestLvPrivilege(nobleLevel: Int) {
        viewModelScope().mM(h.g1()) {
            processRequest { api.getNoblePrivilege(nobleLevel) }
                .onSuccess {
                    az.tas.maple.hc.mM(h.mM()) {
                        // Copies the current map, or an empty one if it is null, and adds this
                        // level. For example, {1: a} followed by level 2 gives {1: a, 2: b}, while
                        // requesting an existing level replaces its entry.
                        privileges.jK(privileges.eT().orEmpty().toMutableMap().apply {
                            put(nobleLevel, it)
                        })
                    }
                }
        }
    }
}
