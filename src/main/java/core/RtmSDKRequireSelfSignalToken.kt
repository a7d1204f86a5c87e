package core

import kotlinx.coroutines.CancellableContinuation
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

/**
 * Resumes the continuation exactly once on every path; a failed request resumes with null rather
 * than an exception.
 */
suspend fun requireSelfSignalToken(continuation: CancellableContinuation<String?>) {
    val result = processRequest { fetchSignalToken() }
    result.onSuccess { body ->
        // Check if user is super user
        val superType = body?.superUserType
        // A positive superUserType returns superUserId even when no signal token is present.
        if (superType != null && superType > 0) {
            continuation.resumeWith(Result.success(body?.superUserId))
            return@onSuccess
        }

        // For normal users, must have valid signal token
        val signalToken = body?.signalToken
        // A null or empty token yields null, never userId.
        if (signalToken.isNullOrEmpty()) {
            continuation.resumeWith(Result.success(null))
            return@onSuccess
        }

        // Return userId if it exists, otherwise null
        continuation.resumeWith(Result.success(body?.userId))
    }.onFailure {
        continuation.resumeWith(Result.success(null))
    }
}
