/*
 * Bundles an invitation code with its QR code image and share link, each nullable.
 */
package melnovio.tenacity.tas.model

data class SelfInviteCodeInfo(
    val qrCodeUrl: String?,
    val shareLinkUrl: String?,
    val invitationCode: String?
)
