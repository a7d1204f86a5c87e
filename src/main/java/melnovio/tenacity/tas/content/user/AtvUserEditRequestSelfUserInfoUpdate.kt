package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Sends all fields in one update call. On success, self info is refreshed before setValue(false) runs on
 * the loading state. On failure, only setValue(false) runs. Both run on Main.
 */
internal suspend fun CoroutineScope.requestSelfUserInfoUpdate(
  edit: AtvUserEdit,
  profilePicture: String?,
  nickName: String?,
  height: Int?,
  weight: Int?,
  birthday: String?,
  job: String?,
  memberDescribe: String?,
  moodState: String?,
  monthSalary: String?,
  hasCar: String?,
  hasHouse: String?,
) {
  processRequest(AtvUserEditSelfInfoUpdateRequest(profilePicture = profilePicture,
      nickName = nickName,
      height = height,
      weight = weight,
      birthday = birthday,
      job = job,
      memberDescribe = memberDescribe,
      moodState = moodState,
      monthSalary = monthSalary,
      hasCar = hasCar,
      hasHouse = hasHouse))
      .onSuccess(AtvUserEditOnSuccessBlock(edit))
      .onFailure(AtvUserEditOnFailureBlock(edit))
}
