/*
 * Pairs two nullable minute counts, freeMin and freeMatchMin, in one immutable value.
 */
package az.tas.maple.model

data class CallFreeInfo(
    val freeMin: Int?,
    val freeMatchMin: Int?
)
