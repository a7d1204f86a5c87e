package az.tas.maple.content

import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

/*
 * Sends the request for the given number and passes the result on to the success and failure handlers.
 */
suspend fun AuthActivity.requestTakeNum32Ref(num32: String) {
    // The success handler also receives num32 and this activity; the failure handler only receives
    // the activity.
    requestTakeNum32Block(num32)
        .processRequest()
        .onSuccess(onSuccessBlock(num32, this))
        .onFailure(onFailureBlock(this))
}
