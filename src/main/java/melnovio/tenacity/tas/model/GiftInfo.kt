/*
 * Immutable gift record where only id is required and price, sendability flag and expiry may be
 * null.
 */
package melnovio.tenacity.tas.model

data class GiftInfo(
    val id: Int,
    val giftName: String?,
    val giftPrice: Int?,
    val giftImgUrl: String?,
    val srcUrl: String?,
    val dynamicEffect: String?,
    val isCanSend: Int?,
    val expireTime: Long?,
    val noticeStr: String?,
)
