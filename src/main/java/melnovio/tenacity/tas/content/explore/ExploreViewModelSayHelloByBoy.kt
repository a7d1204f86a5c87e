package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.a1.LoadingIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

suspend fun ExploreViewModel.sayHelloByBoy(userId: Int) {
    val result = processRequest {
        sayHelloByBoyRequest(userId)
    }
    // Both outcomes switch to the main dispatcher before touching view model state; failure only
    // calls setValue with null.
    result.onSuccess { sayHelloByBoySuccess(userId) }.onFailure { sayHelloByBoyFailure() }
}

suspend fun ExploreViewModel.sayHelloByBoySuccess(userId: Int?) = withContext(Dispatchers.Main) {
    markUserSayHello(userId)
}

suspend fun ExploreViewModel.sayHelloByBoyFailure() = withContext(Dispatchers.Main) {
    LoadingIndicator.get().setValue(null)
}
