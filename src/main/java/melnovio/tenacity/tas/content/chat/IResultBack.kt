package melnovio.tenacity.tas.content.chat

/**
 * Result of an IM request: the value, or the failure (logged unless overridden).
 */
interface IResultBack<T> {
    fun onSuccess(result: T)

    fun onFailure(throwable: Throwable) {
        core.logDebug { "IResultBack onFailure $throwable" }
    }
}
