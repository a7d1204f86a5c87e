package az.tas.maple.content

import az.tas.maple.getApi

// local api wrapper: queryWxOrder
internal suspend fun PopPurchase.queryWxPayOrder(payType: String) = getApi().queryWxOrder(wxPId, payType)
