/*
 * Requests today's reward through the API object returned by getApi().
 */
package az.tas.maple.content.invite

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult

internal suspend fun requestTakeTodayRewardCall(): ApiResult<Any> = getApi().takeTodayReward()
