/*
 * Passes all four arguments unchanged to api.bindBankCard and returns its result.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api

suspend fun AtvAuth.requestBindNum32Call(
    realName: String,
    idCard: String,
    num32: String,
    num32Ref: String,
) = api.bindBankCard(realName, idCard, num32, num32Ref)
