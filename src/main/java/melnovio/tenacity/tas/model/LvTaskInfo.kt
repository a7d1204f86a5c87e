/*
 * Immutable task record: four nullable strings plus a nullable integer completion marker.
 */
package melnovio.tenacity.tas.model

data class LvTaskInfo(
    val taskTitle : String?,
    val taskAward : String?,
    val taskProgress : String?,
    val jump : String?,
    val isOver : Int?
){

}
