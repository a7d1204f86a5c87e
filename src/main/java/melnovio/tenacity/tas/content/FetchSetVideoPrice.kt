/*
 * Fetches video price settings via api.videoPeRange and returns its ApiResult unchanged to the
 * caller.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SetVideoPriceInfo
import melnovio.tenacity.tas.api

internal suspend fun fetchSetVideoPrice(): ApiResult<SetVideoPriceInfo> {
    return api.videoPeRange();
}
