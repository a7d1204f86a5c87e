package az.tas.maple.content.live

import az.tas.maple.api
import az.tas.maple.model.UserInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

suspend fun queryOtherInfo(userId: Int, activity: LiveActivity) {
    val info = processRequest { api.getUserInfo(userId) }
    // On a failed request the shown user info is left unchanged.
    info.onSuccess { userInfo: UserInfo ->
        activity.otherUserInfo.setUserInfo(userInfo)
    }
}
