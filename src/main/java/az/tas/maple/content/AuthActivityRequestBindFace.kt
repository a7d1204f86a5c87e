/*
 * Saves the face bitmap to a file, uploads it and passes the upload result to the bindFace
 * request. Success hands off to requestBindFaceOnSuccess, while a failed request hides the face
 * loading on the main thread.
 */
package az.tas.maple.content

import android.graphics.Bitmap
import az.tas.maple.getApi
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.saveToFile
import core.uploadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AuthActivity.requestBindFaceWork(source: Bitmap) {
    // A failed save hides the face loading and skips the upload and bind request.
    val file = try {
        source.saveToFile()
    } catch (e: Throwable) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            peekFaceLoading().setLoading(false)
        }
        return
    }
    // bindFace receives the value that uploadFile returns, not the local file.
    val oss = file.uploadFile(true)
    processRequest {
        getApi().bindFace(oss)
    }
        .onSuccess {
            requestBindFaceOnSuccess()
        }
        .onFailure {
            withContext(Dispatchers.Main) {
                peekFaceLoading().setLoading(false)
            }
        }
}
