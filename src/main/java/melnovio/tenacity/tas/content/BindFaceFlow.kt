/*
 * Sends the face bind request for the given picture URL through processRequest, then runs the
 * success and failure handlers on the result.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

internal suspend fun AtvAuth.requestBindFace(pictureUrl: String) {
    val result = processRequest {
        bindFaceRequest(pictureUrl)
    };
    // onFailure works on the result handed back by onSuccess
    val successResult = result.onSuccess {
        onBindFaceSuccess()
    }
    successResult.onFailure {
        onBindFaceFailure()
    }
}
