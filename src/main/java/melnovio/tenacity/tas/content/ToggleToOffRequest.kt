/*
 * Request builders for turning settings off. One is a callable object that sends
 * preventHarassSet(1, 1), the same call FilterMessageSwitchListener makes when switched off. Two
 * functions send setInvisibleMode(0) and noblePrivacySet with privacy 0.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.OrderByAliInfo

internal object ToggleToOffRequest : suspend () -> ApiResult<Any> {
    override suspend fun invoke(): ApiResult<Any> {
        return melnovio.tenacity.tas.api.preventHarassSet(1, 1)
    }
}

suspend fun toggleToOffRequest() = api
    // TODO: Don't hardcode the int here :/
    .setInvisibleMode(0)

suspend fun toggleToOffFilterRequest(): ApiResult<OrderByAliInfo> =
    api.noblePrivacySet(privacy = 0)
