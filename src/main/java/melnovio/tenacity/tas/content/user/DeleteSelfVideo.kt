/*
 * Removes a private video through the API, then on the main thread clears the holder's loading
 * flag whatever the outcome.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserVideoInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api

private suspend fun deleteSelfVideo(
  videoId: Int?,
  function: PopUserMedia,
  dataList: List<UserVideoInfo>
) {
  // A null videoId makes the !! throw inside the request lambda.
  processRequest { api.removePrivateVideo(videoId!!.toString()) }
    .onSuccess {
      withContext(Dispatchers.Main) {
        // On success, the removed id is filtered out locally before requestSelfVideos runs.
        function.videos.value = dataList.filter { it.id != videoId }
        function.loadingState.value = false
        function.requestSelfVideos()
      }
    }
    .onFailure {
      withContext(Dispatchers.Main) { function.loadingState.value = false }
    }
}
