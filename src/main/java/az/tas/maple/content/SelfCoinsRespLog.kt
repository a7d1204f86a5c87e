/*
 * Debug message pairing the previous balance lb with the fetched balance, either possibly null.
 */
package az.tas.maple.content

import az.tas.maple.model.SelfCoinInfo

internal class SelfCoinsRespLog(
    private val lb: String?,
    private val info: SelfCoinInfo?,
) : Function0<String> {
    override fun invoke(): String =
        "PopPurchase onResume [${lb}] resp [${info?.balance}]"
}
