/*
 * Extension on PopUserMedia that passes false to jK on its loading member.
 */
package az.tas.maple.content.user

import kotlinx.coroutines.CoroutineScope

internal suspend fun PopUserMedia.hideLoading(scope: CoroutineScope) {
    loading.jK(false)
}
