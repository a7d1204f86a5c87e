/*
 * Requests relationship details for the view model's uid and returns the ApiResult, so the caller
 * handles success and errors.
 */
package melnovio.tenacity.tas.content.chat

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserRelationshipInfo

/**
 * 拉取用户关系信息
 */
internal suspend fun ChatViewModel.fetchUserRelationship(): ApiResult<UserRelationshipInfo> {
    return api.userChatDetail(uid)
}
