/*
 * Wraps a nullable list of ConfigItemInfo entries, so callers must handle a missing list.
 */
package az.tas.maple.model

data class ConfigInfo(
    val configList: List<ConfigItemInfo>?
)
