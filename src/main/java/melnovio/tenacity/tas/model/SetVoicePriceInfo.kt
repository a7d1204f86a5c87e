/*
 * Mirrors the other price bundles, and its only non-nullable field is the voice price option list.
 */
package melnovio.tenacity.tas.model

data class SetVoicePriceInfo(
    val nowVideoPe: Int?,
    val nowChatPe: Int?,
    val peInstructions: String?,
    val videoPeList: List<Int>?,
    val chatPeList: List<Int>?,
    val anchorLevel: String?,
    val voicePriceList: List<PriceOption>,
)
