package az.tas.maple.content

import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.OrderByWxInfo

// Launches WeChat billing for the created order and hides the loading state
internal suspend fun PopPurchase.handleWxOrder(pi: OrderByWxInfo) = eT.mM(h.mM()) { launchWxBilling(pi); aliLoading.value = false }
