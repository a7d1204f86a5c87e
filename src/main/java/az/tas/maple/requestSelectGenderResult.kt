/*
 * Sends the gender selection request through processRequest and passes the outcome to the success
 * or failure handler.
 */
package az.tas.maple

import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

suspend fun requestSelectGenderResult() {
    val result = processRequest { requestSelectGenderRequest() }
    // A success whose AccountInfo is null skips requestSelectGenderSuccess, so no success handling
    // runs.
    result.onSuccess { it?.let { info -> requestSelectGenderSuccess(info) } }
        .onFailure { requestSelectGenderFailure(it) }
}
