package melnovio.tenacity.tas.model

/**
 * rongCloudToken is held as EncryptedInfo and may be null.
 */
data class SignalTokenInfo(val rongCloudToken: EncryptedInfo?)
