/*
 * Builds the debug message carrying the whole Alipay result map.
 */
package az.tas.maple.content

internal class AliResultLog(private val result: Map<String, String>) : Function0<String> {
    override fun invoke(): String = "launchBillingFlowByAli result $result"
}
