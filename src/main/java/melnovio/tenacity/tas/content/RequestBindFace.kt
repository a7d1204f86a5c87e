/*
 * Binds a face image for AtvAuth by saving the bitmap to a file, uploading it, and sending the
 * value the upload returns in a bind request whose outcome picks a callback.
 */
package melnovio.tenacity.tas.content

import android.graphics.Bitmap
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.saveBitmapToUploadFile
import core.uploadFileToOSS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AtvAuth.requestBindFace(bitmap: Bitmap) {
    // A save error is logged and ends the binding as a failed one, with no upload.
    val saveBitmapToUploadFile = runCatching { bitmap.saveBitmapToUploadFile() }
        .onFailure { it.printStackTrace() }.getOrNull() ?: return onBindFaceFailure()
    val urlPath = uploadFileToOSS(saveBitmapToUploadFile, true)

    processRequest {
        bindFaceRequest(urlPath)
    }.onSuccess { onBindFaceSuccess() }.onFailure {
        // Only failure is moved to the main dispatcher; onBindFaceSuccess runs in whatever context
        // the caller uses.
        withContext(Dispatchers.Main) {
            onBindFaceFailure()
        }
    }
}
