/*
 * Holds one privilege's icon, name and description strings, each possibly null.
 */
package melnovio.tenacity.tas.model

data class ProductVipPrivilegeInfo(
    val pvgIcon: String?,
    val pvgName: String?,
    val pvgDesc: String?
)
