package core

import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import kotlinx.coroutines.CoroutineScope

// Sends the report request and logs once the server has accepted it.
internal class BoxIdReportTask(private val boxId: String) : suspend (CoroutineScope) -> Unit {
  /**
   * The log runs only through onSuccess, and a failed request logs nothing here.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    processRequest {
      api.openFeedback()
    }.onSuccess {
      logDebug { "initializeShuMei boxId report to server completed $boxId" }
    }
  }
}
