/*
 * Sets the polling flag first so the loop stops, then hands the returned status to main-thread
 * processing.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.StreamStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleSenderStartSuccess(data: StreamStatus?, invokeSuccessful: Ref.BooleanRef) {
    invokeSuccessful.element = true

    withContext(Dispatchers.Main) {
        onSenderStartSuccess(data)
    }
}
