/*
 * Turns a list-of-messages callback into resuming a suspended coroutine with that list.
 */
package melnovio.tenacity.tas.content.chat

import io.rong.imlib.model.Message
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class RequestByKeyCallback(private val continuation: CancellableContinuation<List<Message>>) : (List<Message>) -> Unit {
  override fun invoke(it: List<Message>) {
    // A CancellableContinuation throws if it is resumed twice, so this must be invoked at most
    // once.
    continuation.resume(it)
  }
}
