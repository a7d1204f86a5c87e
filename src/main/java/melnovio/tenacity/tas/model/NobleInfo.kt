/*
 * Holds level and money; the level list defaults to an empty ArrayList.
 */
package melnovio.tenacity.tas.model

data class NobleInfo(
    val nobleLevel: Int?,
    val nobleMoney: Float?,
    val nobleLevelList :  List<NobleLvInfo> = kotlin.collections.ArrayList()
)
