/*
 * Sets selectGenderState back to false on the main dispatcher after a failed gender-selection
 * request.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestSelectGenderAfterFailure(result: ApiResult<Any>) {
    withContext(Dispatchers.Main) {
        selectGenderState.value = false
    }
}
