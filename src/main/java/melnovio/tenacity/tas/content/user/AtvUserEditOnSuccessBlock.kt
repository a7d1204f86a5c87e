/*
 * On success, switches to Main, refreshes self info and then clears the loading state, in that
 * order; the result is ignored.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AtvUserEditOnSuccessBlock(
  private val edit: AtvUserEdit,
) : suspend (Any?) -> Unit {
  override suspend fun invoke(result: Any?) {
    withContext(Dispatchers.Main, AtvUserEditRefreshSelfInfoBlock(edit))
  }
}
