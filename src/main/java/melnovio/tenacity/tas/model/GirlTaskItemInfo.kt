/*
 * Immutable value holder pairing a non-null integer flag with four nullable strings.
 */
package melnovio.tenacity.tas.model

data class GirlTaskItemInfo(
    val missionFlag : Int,
    val missionIdentify : String?,
    val jumpOperation : String?,
    val missionTitle : String?,
    val buttonName : String?
)
