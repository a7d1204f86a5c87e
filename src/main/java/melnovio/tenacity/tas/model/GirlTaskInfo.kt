/*
 * Wraps a nullable list of GirlTaskItemInfo entries and holds no other state.
 */
package melnovio.tenacity.tas.model

data class GirlTaskInfo(
    val tasks: List<GirlTaskItemInfo>?
)
