/*
 * Pairs a nullable ConfigItemOssInfo with a nullable list of ConfigItemInfo entries.
 */
package melnovio.tenacity.tas.model

data class ConfigInfo(val ucAccount:ConfigItemOssInfo?,val configList: List<ConfigItemInfo>?)
