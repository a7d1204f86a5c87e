/*
 * Runs after a picture delete succeeds and updates the shared picture list, the loading state and
 * the server reload on the main thread.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.UserPictureInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PopUserMedia.removePictureOnMain(dataList: List<UserPictureInfo>, imageId: Int) {
    withContext(Dispatchers.Main) {
        // Drops every entry with the deleted id so the list shrinks at once, before the refetch
        // replaces it.
        pictures.value = dataList.filter { it.imageId != imageId }
        loadingState.value = false
        requestSelfPictures()
    }
}
