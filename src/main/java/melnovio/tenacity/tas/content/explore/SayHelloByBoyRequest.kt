/*
 * Sends a chat-up request for userId and returns the API result unchanged.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.api

internal suspend fun ExploreViewModel.sayHelloByBoyRequest(userId: Int): ApiResult<Any> =
    api.chatUp(userId)
