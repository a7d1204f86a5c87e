/*
 * Wraps a file callback as a suspend task that ignores its scope and passes the stored local file.
 */
package core

import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class DownloadCallbackTask(
  private val callback: (File) -> Unit,
  private val local: File
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    callback(local)
  }
}
