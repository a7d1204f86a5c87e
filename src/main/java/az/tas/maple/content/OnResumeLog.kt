/*
 * Debug message for requesting the self coin info, tagged with lb.
 */
package az.tas.maple.content

internal class OnResumeLog(private val lb: String?) : Function0<String> {
    override fun invoke(): String =
        "PopPurchase onResume [${lb}] requestSelfUserCoinInfo"
}
