/*
 * Immutable pair of type and value strings; either may be null.
 */
package melnovio.tenacity.tas.model

data class ConfigItemInfo(val type: String?,val value: String?)
