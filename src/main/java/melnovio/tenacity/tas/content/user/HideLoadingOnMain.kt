package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to Main so callers on any dispatcher can clear the loading state.
 */
internal suspend fun PopUserMedia.hideLoadingOnMain() = withContext(Dispatchers.Main) { loadingState.value = false }
