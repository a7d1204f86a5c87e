/*
 * Asks the shared api for the user detail of the view model's uid and returns its ApiResult.
 */
package melnovio.tenacity.tas.content.chat

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.api

suspend fun fetchUserInfo(model: ChatViewModel): ApiResult<UserInfo> = api.userDetail(model.uid)
