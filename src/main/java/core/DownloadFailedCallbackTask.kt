/*
 * Suspend task that ignores its scope and signals failure by invoking the callback with null.
 */
package core

import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class DownloadFailedCallbackTask(
  private val callback: (File?) -> Unit
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    callback(null)
  }
}
