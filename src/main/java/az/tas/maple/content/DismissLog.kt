/*
 * Debug message logged when the fetched balance differs from lb.
 */
package az.tas.maple.content

internal class DismissLog(private val lb: String?) : Function0<String> {
    override fun invoke(): String =
        "PopPurchase onResume [${lb}] resp dismiss"
}
