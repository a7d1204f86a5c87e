package melnovio.tenacity.tas

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.finishGenderSelection() {
    // The signing-in flag is cleared before "home" is emitted.
    selectGenderState.setValue(false)
    // Emit "home", then reset the value to null
    logoutResultState.setValue("home")
    logoutResultState.setValue(null)
}
