package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.requestRefreshSelfInfo
import kotlinx.coroutines.CoroutineScope

internal class AtvUserEditRefreshSelfInfoBlock(
  private val edit: AtvUserEdit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The loading state gets setValue(false) only after the refresh call returns.
    requestRefreshSelfInfo()
    edit.loadingState.setValue(false)
  }
}
