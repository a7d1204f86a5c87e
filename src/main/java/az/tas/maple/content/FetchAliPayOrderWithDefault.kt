package az.tas.maple.content

import az.tas.maple.api

// The second parameter of the request is left at its default value
suspend fun fetchAliPayOrderWithDefault(purchase: PopPurchase) = api.createAliTopUpOrder(purchase.aliPIdOf())
