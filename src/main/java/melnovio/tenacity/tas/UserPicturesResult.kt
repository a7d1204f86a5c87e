/*
 * Stores a user's fetched pictures in the shared userPicturesState map, on the main dispatcher.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserPictureInfo

suspend fun storeUserPicturesResult(
    userId: Int, resp: List<UserPictureInfo>?
) {
    withContext(Dispatchers.Main) {
        if (resp != null) {
            // A null state counts as empty, and an earlier list for this userId is replaced.
            userPicturesState.value =
                (userPicturesState.value ?: emptyMap()) +
                        (userId to resp)
        }
    }
}
