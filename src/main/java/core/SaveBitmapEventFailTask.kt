/*
 * Singleton suspend task that ignores its scope and sets booleanEvents' value to false.
 */
package core

import kotlinx.coroutines.CoroutineScope

internal object SaveBitmapEventFailTask : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    booleanEvents.value = false
  }
}
