/*
 * Holds one nullable signature value inside the app configuration.
 */
package az.tas.maple.model

data class AppConfigItemInfo(
    val aseSignature: String?,
)
