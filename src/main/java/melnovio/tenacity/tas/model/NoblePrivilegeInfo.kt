/*
 * Holds the privilege totals and the privilege entries; the list defaults to empty.
 */
package melnovio.tenacity.tas.model

data class NoblePrivilegeInfo(
    val privilegeTotal:Int?, //共xx项特权
    val privilegeLevelCount:Int?, //拥有特权
    val privilegeList:List<NoblePrivilegeItemInfo> = mutableListOf()
)
