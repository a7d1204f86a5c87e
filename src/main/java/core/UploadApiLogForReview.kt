/*
 * Uploads the current day's API log file to OSS and submits its URL as appLog feedback. It then
 * shows a tip on the main thread for success or failure.
 */
package core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun CoroutineScope.uploadApiLogForReview() {
    // The yyyyMMdd stamp means only the file named for the current day is uploaded.
    val dataFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    val logFile = File(getAppContext().getExternalFilesDir(null), "api_log_${dataFormat.format(Date())}.txt")
    val ossUrl = uploadFileToOSS(logFile, false)
    // processRequest wraps the call so its outcome goes to the onSuccess or onFailure branch
    // below.
    processRequest { api.feedbackOperation("appLog", ossUrl.toString()) }
        .onSuccess {
            // Tips are shown on the main dispatcher because the calling scope may run elsewhere.
            withContext(Dispatchers.Main) {
                showTip("日志已上传并提交审核")
            }
        }
        .onFailure {
            withContext(Dispatchers.Main) {
                showTip("日志上传失败")
            }
        }
}
