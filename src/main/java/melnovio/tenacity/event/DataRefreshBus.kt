package melnovio.tenacity.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Process-wide signal that listed data changed; post() may be called from any thread.
 */
class DataRefreshBus private constructor() {
    private val refreshes = MutableLiveData<Any?>()

    val events: LiveData<Any?> get() = refreshes

    fun post(event: Any?) {
        refreshes.postValue(event)
    }

    companion object {
        private val default = DataRefreshBus()

        fun getDefault(): DataRefreshBus = default
    }
}
