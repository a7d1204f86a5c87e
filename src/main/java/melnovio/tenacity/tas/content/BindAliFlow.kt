/*
 * Sends the bind request built from the four given fields through processRequest, then passes the
 * result to the success handler and the failure handler in turn.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

internal suspend fun AtvAuth.bindAliFlow(realName: String, idCard: String, ali: String, phone: String) {
    val result = processRequest {
        bindAliRequest(realName, idCard, ali, phone)
    };
    // onFailure works on the result handed back by onSuccess
    val successResult = result.onSuccess {
        onBindAliSuccess()
    }
    successResult.onFailure {
        onBindAliFailure()
    }
}
