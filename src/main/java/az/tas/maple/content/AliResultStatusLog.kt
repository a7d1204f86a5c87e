/*
 * Builds the debug message for an Alipay result status, possibly null.
 */
package az.tas.maple.content

internal class AliResultStatusLog(private val resultStatus: String?) : Function0<String> {
    override fun invoke(): String = "launchBillingFlowByAli resultStatus $resultStatus"
}
