/*
 * Publishes a loaded picture list to the shared media holder on the main thread, then clears its
 * loading flag.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserPictureInfo

internal suspend fun applySelfPictures(function: PopUserMedia, it: List<UserPictureInfo>) {
  withContext(Dispatchers.Main) {
    function.pictures.value = it
    function.loadingState.value = false
  }
}
