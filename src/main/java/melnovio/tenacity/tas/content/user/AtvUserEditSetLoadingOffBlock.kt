package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.CoroutineScope

/**
 * This is the failure-path block: it calls setValue(false) but skips the refresh.
 */
internal class AtvUserEditSetLoadingOffBlock(
  private val edit: AtvUserEdit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    edit.loadingState.setValue(false)
  }
}
