/*
 * Calls api.logout through processRequest and returns the resulting ApiResult.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.processRequest

suspend fun signOutRequest(): ApiResult<Any> = processRequest { api.logout() }
