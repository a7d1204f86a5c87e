/*
 * Builds a debug message, on demand, that names the result status of the Ali billing flow.
 */
package melnovio.tenacity.tas.content

internal class AliResultStatusLog(private val resultStatus: String) : Function0<String> {
    override fun invoke(): String {
        return "launchBillingFlowByAli resultStatus $resultStatus"
    }
}
