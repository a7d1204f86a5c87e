/*
 * Defers building a log text naming the source URL and the local file's absolute path until
 * invoked.
 */
package core

import java.io.File

internal class DownloadSuccessMessage(private val url: String, private val local: File) : () -> String {
  override operator fun invoke(): String =
    "requireDownloadFile download successful $url local ${local.absolutePath}"
}
