/*
 * Checks an inviter's invite code from a suspending activity extension and returns
 * processRequest's ApiResult unchanged, so the caller handles success and failure.
 */
package az.tas.maple.content.invite

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.InviteCodeInfo
import az.tas.maple.model.processRequest

/**
 * 检查上级邀请码
 * @param inviteCode 要检查的邀请码
 * @return ApiResult<InviteCodeInfo> 邀请码信息
 */
suspend fun InviteDataActivity.checkInviteCode(inviteCode: String): ApiResult<InviteCodeInfo> {
    return processRequest { getApi().checkInviteCode(inviteCode) }
}
