/*
 * Sends the girl-side greeting request and applies its outcome to the explore view model. On
 * success the matching user is flagged, a hello event fires and the loading indicator clears; on
 * failure only the indicator clears. Both outcome handlers switch to the main dispatcher before
 * touching view model state.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.a1.LoadingIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.api

// The remaining request parameters keep their defaults.
suspend fun ExploreViewModel.sayHelloByGirlRequest(userId: Int, helloId: Int) = api.sayHelloByGirl(
    userId = userId,
    helloId = helloId
)

// Marks the greeted user in the explore list and notifies observers.
suspend fun ExploreViewModel.applyHelloByGirl(userId: Int?) {
    // A null userId leaves every user unchanged, yet the list is still reassigned and the event
    // still fires.
    val newList = (exploreUsersLiveData.value.orEmpty()).toList().map { user ->
        if (userId != null && user.userId == userId) user.copy(chatUpStatus = 1) else user
    }
    exploreUsersLiveData.value = newList
    helloEvent.value = Any()
    LoadingIndicator.get().setValue(null)
}

suspend fun ExploreViewModel.sayHelloByGirlSuccess(userId: Int?) = withContext(Dispatchers.Main) {
    applyHelloByGirl(userId)
}

suspend fun ExploreViewModel.sayHelloByGirlFailure() = withContext(Dispatchers.Main) {
    LoadingIndicator.get().setValue(null)
}
