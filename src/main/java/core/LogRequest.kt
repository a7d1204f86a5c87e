/*
 * Writes one debug log entry for an outgoing request: its headers one per line, then its body read
 * into a buffer and decoded as text, or summarized by byte count.
 */
package core

import android.util.Log
import melnovio.tenacity.util.EncodingHelper
import melnovio.tenacity.util.JsonFormatKt.prettyPrintJson
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import java.nio.charset.Charset

/**
 * Logs a request.
 * @param request The request to log
 * @param reqId The ID of the request
 */
internal suspend fun logRequest(request: Request, reqBody: RequestBody?, reqId: Long, url: String) {
    // Log headers
    val headers = buildString {
        request.headers.forEach { (name, value) ->
            append("$name: $value\n")
        }
    }
    // Log body
    val body: String = reqBody?.let { body ->
        val buffer = Buffer()
        body.writeTo(buffer)
        // The content type's charset is used when it names one; otherwise EncodingHelper's charset
        // applies.
        val charset: Charset = EncodingHelper.getCharset(null).let { charset ->
            body.contentType()?.charset(charset) ?: charset
        }
        if (EncodingHelper.isEnabled(null, buffer)) {
            buffer.readString(charset)
        } else {
            "(binary ${body.contentLength()}-byte body)"
        }
    } ?: ""
    // The tag starts with reqId so this entry can be matched to its response.
    Log.d("$reqId[Http]Req", "${request.method} $url\n$headers\n${prettyPrintJson(body, 4)}")
}
