package melnovio.tenacity.tas

import melnovio.tenacity.pc.lg

suspend fun lg.finishGenderSelection() {
    // The signing-in flag is cleared before "home" is emitted.
    getSigningInFlag().jK(false)
    // Emit "home", then reset the value to null
    getLogoutResultState().jK("home")
    getLogoutResultState().jK(null)
}
