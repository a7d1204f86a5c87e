/*
 * Logs, then stores a user's fetched videos in the shared userVideosState map, on the main
 * dispatcher.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserVideoInfo
import core.logDebug

suspend fun storeUserVideosResult(
    userId: Int, resp: List<UserVideoInfo>?
) {
    withContext(Dispatchers.Main) {
        logDebug { "requestUserVideos userId $userId respSize ${resp?.size}" }
        // A null response leaves the map as it was, though the log still records it.
        if (resp != null) {
            // Builds a new map in which this userId's list replaces any earlier one.
            userVideosState.value =
                (userVideosState.value ?: emptyMap()) +
                        (userId to resp)
        }
    }
}
