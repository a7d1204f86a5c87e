package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserPictureInfo

/**
 * Publishes the fetched pictures on the main thread, then clears the loading flag.
 */
private suspend fun applySelfPictures(function: PopUserMedia, it: List<UserPictureInfo>) {
  withContext(Dispatchers.Main) {
    PopUserMedia.picturesOf(function).value = it
    PopUserMedia.loadingStateOf(function).value = false
  }
}
