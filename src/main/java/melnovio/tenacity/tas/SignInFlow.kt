/*
 * Runs one sign-in request and hands its outcome to the success or failure handler.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.SignInInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

internal suspend fun signInFlow(info: SignInInfo) {
    // The session is set before the request is sent, and a null token is stored as an empty
    // string.
    setSession(info.token ?: "", info.id)
    processRequest { signInRequest(info) }
        .onSuccess { saveSignedInAccount(it) }
        .onFailure { handleSignInFailure(it) }
}
