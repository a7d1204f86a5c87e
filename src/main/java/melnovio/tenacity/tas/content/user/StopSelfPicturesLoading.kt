/*
 * Clears the holder's loading flag on the main thread, leaving its picture list untouched whatever
 * result is passed in.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserPictureInfo

internal suspend fun stopSelfPicturesLoading(
  function: PopUserMedia,
  it: ApiResult<List<UserPictureInfo>>
) {
  withContext(Dispatchers.Main) {
    function.loadingState.value = false
  }
}
