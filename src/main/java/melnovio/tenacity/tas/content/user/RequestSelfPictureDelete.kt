/*
 * Sends the head-image update for a removed picture. On success the picture is dropped locally and
 * the list is reloaded. On failure only the loading indicator is hidden.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.UserPictureInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

internal suspend fun PopUserMedia.requestSelfPictureDelete(after: String, imageId: Int, dataList: List<UserPictureInfo>) {
    processRequest { updateSelfPictureHeads(after, imageId) }.onSuccess {
        removePictureOnMain(dataList, imageId)
    }.onFailure { hideLoadingOnMain(this, it) }
}
