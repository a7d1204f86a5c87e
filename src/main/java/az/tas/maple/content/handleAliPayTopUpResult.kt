package az.tas.maple.content

import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.ApiResult
import az.tas.maple.model.OrderByAliInfo

// Handles an Ali top-up result by switching dispatcher; the result itself is not read
internal suspend fun PopPurchase.handleAliPayTopUpResult(result: ApiResult<OrderByAliInfo>) = eT.mM(h.mM()) { refreshAliPayTopUp() }
