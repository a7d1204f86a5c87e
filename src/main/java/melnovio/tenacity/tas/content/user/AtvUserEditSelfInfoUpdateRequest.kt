/*
 * Holds one set of profile fields, any of which may be null. When invoked as a suspend function,
 * it passes them by name to api.selfUserInfoUpdate and returns that ApiResult.
 * requestSelfUserInfoUpdate hands an instance to processRequest.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult

internal class AtvUserEditSelfInfoUpdateRequest(
  private val profilePicture: String?,
  private val nickName: String?,
  private val height: Int?,
  private val weight: Int?,
  private val birthday: String?,
  private val job: String?,
  private val memberDescribe: String?,
  private val moodState: String?,
  private val monthSalary: String?,
  private val hasCar: String?,
  private val hasHouse: String?,
) : suspend () -> ApiResult<Any> {
  /**
   * Every field, null included, is passed through as given, with no check or default applied here.
   */
  override suspend fun invoke(): ApiResult<Any> {
    return api.selfUserInfoUpdate(profilePicture = profilePicture,
        nickName = nickName,
        height = height,
        weight = weight,
        birthday = birthday,
        job = job,
        memberDescribe = memberDescribe,
        moodState = moodState,
        monthSalary = monthSalary,
        hasCar = hasCar,
        hasHouse = hasHouse)
  }
}
