package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.ApiResult

/**
 * Sends the same request as SwitchListener's off toggle, preventHarassSet(1, 1).
 */
internal object ToggleToOffRequest : suspend () -> ApiResult<Any> {
    override suspend fun invoke(): ApiResult<Any> {
        return melnovio.tenacity.tas.api.preventHarassSet(1, 1)
    }
}
