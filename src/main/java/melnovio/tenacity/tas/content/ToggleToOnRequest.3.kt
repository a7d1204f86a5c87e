package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.apiService
import melnovio.tenacity.tas.model.ApiResult

/**
 * The on state is sent as setInvisibleMode with enable = 1.
 */
suspend fun toggleToOnRequest(): ApiResult<Any> {
   return apiService().setInvisibleMode(enable = 1)
}
