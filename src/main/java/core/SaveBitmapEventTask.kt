/*
 * Singleton suspend task that ignores its scope and sets booleanEvents' value to true.
 */
package core

import kotlinx.coroutines.CoroutineScope

internal object SaveBitmapEventTask : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    booleanEvents.value = true
  }
}
