/*
 * Describes one privilege entry; the icon and the lit flag are never null.
 */
package melnovio.tenacity.tas.model

data class NoblePrivilegeItemInfo(
    val privilegeIcon:String,
    val privilegeTitle:String?,
    val privilegeContent:String?,
    val isLight:Int//是否点亮 0为否，1为是
)
