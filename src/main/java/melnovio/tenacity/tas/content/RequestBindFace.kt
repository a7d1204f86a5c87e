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
    // Save errors are only logged and become null, so the upload is still attempted.
    val saveBitmapToUploadFile = runCatching { bitmap.saveBitmapToUploadFile() }
        .onFailure { it.printStackTrace() }.getOrNull()
    val urlPath = uploadFileToOSS(saveBitmapToUploadFile, true)

    processRequest {
        bindFaceRequest(urlPath)
    }.onSuccess { onBindFaceSuccess() }.onFailure {
        // Failure UI is updated on the main dispatcher; the success handler is called without
        // switching.
        withContext(Dispatchers.Main) {
            onBindFaceFailure()
        }
    }
}
