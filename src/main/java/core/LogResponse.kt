package core

import android.util.Log
import melnovio.tenacity.util.JsonFormatKt.prettyPrintJson
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * Logs a response.
 * @param startNs The start time of the request in nanoseconds
 * @param response The response to log
 * @param reqId The ID of the request this response is associated with
 */
internal suspend fun logResponse(startNs: Long, response: Response, reqId: Long, url: String, networkString: String) {
    // Calculate time consumed
    val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
    // Build headers
    val headers = buildString {
        response.headers.forEach { (name, value) ->
            append("$name: $value\n")
        }
    }
    // The tag shares reqId with the request log line so the two can be paired; the body text comes
    // from networkString.
    Log.d("$reqId[Http]Res", "${tookMs}ms ${response.code} ${response.message} $url\n$headers\n${prettyPrintJson(networkString, 4)}")
}
