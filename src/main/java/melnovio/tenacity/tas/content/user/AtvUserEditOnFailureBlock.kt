/*
 * On a failed result, switches to the Main dispatcher and only clears the loading state, with no
 * refresh; the result itself is never inspected.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AtvUserEditOnFailureBlock(
  private val edit: AtvUserEdit,
) : suspend (ApiResult<Any>) -> Unit {
  override suspend fun invoke(result: ApiResult<Any>) {
    withContext(Dispatchers.Main, AtvUserEditSetLoadingOffBlock(edit))
  }
}
