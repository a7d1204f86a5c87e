/*
 * Requests an order through api.createAliOrder, passing the purchase's aliPIdOf value.
 */
package az.tas.maple.content

import az.tas.maple.api

suspend fun fetchAliPayOrder(purchase: PopPurchase) = api.createAliOrder(purchase.aliPIdOf())
