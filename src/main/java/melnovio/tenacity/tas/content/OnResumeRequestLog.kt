/*
 * Builds, on demand, a log line that tags a coin-info request with the given lb value.
 */
package melnovio.tenacity.tas.content

private class OnResumeRequestLog(private val lb: String) : Function0<String> {
    override fun invoke(): String {
        return "PopPurchase onResume [$lb] requestSelfUserCoinInfo"
    }
}
