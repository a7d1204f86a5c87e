/*
 * Describes one relationship level with its experience value, title and privilege name, all
 * nullable.
 */
package melnovio.tenacity.tas.model

data class RelationshipLvInfo(
    val level: Int?,
    val expValue: Long?,
    val levelTitle: String?,
    val levelPrivilegeName: String?
)
