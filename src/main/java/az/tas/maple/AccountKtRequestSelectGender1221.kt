package az.tas.maple

internal suspend fun finishGenderSelection() {
    // Loading is cleared first, before observers receive the "home" value.
    genderLoadingLive.value = false

    // signal "home" once, then reset the value
    objectLive.value = "home"
    objectLive.value = null
}
