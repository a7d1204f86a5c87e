/*
 * Bridges a list callback to a suspended coroutine by resuming it with the first message.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.CancellableContinuation
import io.rong.imlib.model.Message

/**
 * 拿到第一条数据
 */
internal class TakeOneCallback(private val continuation: CancellableContinuation<Message>) :
    Function1<List<Message>, Unit> {
    override fun invoke(messages: List<Message>) {
        // An empty list makes first() throw before the continuation resumes.
        continuation.resumeWith(Result.success(messages.first()))
    }
}
