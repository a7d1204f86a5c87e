package core

import melnovio.tenacity.pc.CoroutineScope
import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
import melnovio.tenacity.tas.getUserApi
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun CoroutineScope.uploadApiLogForReview() {
    val dataFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    // Only today's log is sent; its name comes from the current date in the device's time zone.
    val logFile = File(getAppContext().getExternalFilesDir(null), "api_log_${dataFormat.format(Date())}.txt")
    val ossUrl = uploadFileToOSS(logFile, false)
    // The feedback request runs after the upload because it carries the returned URL.
    processRequest { getUserApi().feedbackOperation("appLog", ossUrl.toString()) }
        .onSuccess {
            withContext(Dispatchers.mM()) {
                showTip("日志已上传并提交审核")
            }
        }
        .onFailure {
            withContext(Dispatchers.mM()) {
                showTip("日志上传失败")
            }
        }
}
