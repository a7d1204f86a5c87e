/*
 * Immutable holder of two nullable signature strings, rsaSignature and aseSignature.
 */
package melnovio.tenacity.tas.model

data class EncryptedInfo(val rsaSignature: String?,val aseSignature: String?)
