package az.tas.maple.content

import az.tas.maple.getApi

// local api wrapper: createWxOrder
internal suspend fun PopPurchase.createWxPayOrder(payType: String) = getApi().createWxOrder(wxPId, cost, take, payType, costUnit)
