/*
 * Ends the gender selection loading state by setting genderLoadingLive to false.
 */
package az.tas.maple

internal fun requestSelectGenderCancelUpdate() {
    genderLoadingLive.value = false
}
