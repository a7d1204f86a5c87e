/*
 * Carries an order body and its type, either of which may be null.
 */
package melnovio.tenacity.tas.model

data class OrderByAliInfo(
    val body: String?,
    val type:String?
)
