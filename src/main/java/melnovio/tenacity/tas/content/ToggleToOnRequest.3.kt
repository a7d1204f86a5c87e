package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult

/**
 * The on state is sent as setInvisibleMode with enable = 1.
 */
suspend fun toggleToOnRequest(): ApiResult<Any> {
   return api.setInvisibleMode(enable = 1)
}
