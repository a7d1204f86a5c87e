/*
 * Groups an EncryptedInfo value, which must be passed but may be null, with optional fields that
 * default to null.
 */
package melnovio.tenacity.tas.model

data class SignalTokenInfo(
    val rongCloudToken: EncryptedInfo?,
    val signalToken: String? = null,
    val userId: String? = null,
    val superUserType: Int? = null,
    val superUserId: String? = null
)
