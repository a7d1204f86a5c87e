/*
 * Clears the gender loading flag after a failed selection, with the same effect as the cancel
 * update.
 */
package az.tas.maple

internal fun requestSelectGenderFailureUpdate() {
    genderLoadingLive.value = false
}
