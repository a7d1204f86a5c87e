package melnovio.tenacity.tas.content

import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.userApi

suspend fun AtvSetPrice.requestSetVideo(price: Int) {
    val result = processRequest {
        userApi().setVideoPe(price)
    }

    result.onSuccess {
        setVideoSuccess(price)
    }
    // Runs whether or not the request succeeded, so the finished state is reached on Main.
    withContext(Dispatchers.Main) {
        setVideoFinished()
    }
}
