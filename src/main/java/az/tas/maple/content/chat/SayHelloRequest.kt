/*
 * Chooses which API call a greeting makes, based on the current user's profile.
 */
package az.tas.maple.content.chat

import az.tas.maple.getApi
import az.tas.maple.getSelfInfo
import az.tas.maple.model.ApiResult

suspend fun sayHelloRequest(userId: Int, girlChatUpId: Int?): ApiResult<Any> = when {
    // Only a self profile with gender 2 sends a hello, with a null girlChatUpId sent as 0; any
    // other case, including missing self info, fetches the target user's info.
    getSelfInfo()?.gender == 2 -> getApi().sayHello(userId, girlChatUpId ?: 0)
    else -> getApi().getUserInfo(userId)
}
