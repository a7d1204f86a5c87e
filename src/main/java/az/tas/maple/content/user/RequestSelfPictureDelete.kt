/*
 * Deletes one of the user's pictures through the API and then updates PopUserMedia's state on the
 * main thread. On success it publishes the given list with that picture left out, clears loading
 * and calls requestPictures to reload. On failure it only clears loading.
 */
package az.tas.maple.content.user

import az.tas.maple.api
import az.tas.maple.model.UserPictureInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PopUserMedia.requestSelfPictureDelete(
    after: String,
    imageId: Int?,
    dataList: List<UserPictureInfo>,
) {
    processRequest {
        api.deleteUserPicture(after, imageId.toString())
    }.onSuccess {
        withContext(Dispatchers.Main) {
            // Show the list without the deleted picture, then reload it
            mutableListOf<UserPictureInfo>().let { list ->
                for (item in dataList) {
                    // Every entry whose imageId matches is dropped, so if several share the id,
                    // all of them go.
                    if (item.imageId != imageId) list.add(item)
                }
                pictures.value = list
            }
            loading.value = false
            requestPictures()
        }
    }.onFailure {
        withContext(Dispatchers.Main) { loading.value = false }
    }
}
