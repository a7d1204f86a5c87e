package az.tas.maple.content

import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.ApiResult
import az.tas.maple.model.OrderByWxInfo

// Hides the loading state after a WeChat pay result; the result itself is not read
internal suspend fun PopPurchase.handleWxPayResult(result: ApiResult<OrderByWxInfo>) = eT.mM(h.mM()) { aliLoading.value = false }
