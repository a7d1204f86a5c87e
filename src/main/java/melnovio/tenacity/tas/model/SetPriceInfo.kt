/*
 * Bundles nullable current and selectable video and chat values with a required, non-null chat
 * price option list.
 */
package melnovio.tenacity.tas.model

data class SetPriceInfo(
    val nowVideoPe: Int?,
    val nowChatPe: Int?,
    val peInstructions: String?,
    val videoPeList: List<Int>?,
    val chatPeList: List<Int>?,
    val anchorLevel: String?,
    val chatPriceList: List<PriceOption>,
)
