package melnovio.tenacity.tas.content.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.launch

class ExploreViewModel : ViewModel() {

    fun sayHelloByGirl(userId: Int?, helloId: Int) {
        // Runs in viewModelScope, so the request is cancelled once this ViewModel is cleared.
        viewModelScope.launch {
            val requestResult = processRequest { sayHelloRequest(userId, helloId) }
            val successResult = requestResult.onSuccess { sayHelloSuccess(userId = userId) }
            // Takes the value onSuccess returns, not requestResult, so the two handlers stay
            // chained.
            successResult.onFailure { sayHelloFailure() }
        }
    }
}
