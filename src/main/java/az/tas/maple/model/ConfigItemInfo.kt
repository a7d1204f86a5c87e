/*
 * Pairs a type string with its value string; either may be null.
 */
package az.tas.maple.model

data class ConfigItemInfo(
    val type: String?,
    val value: String?
)
