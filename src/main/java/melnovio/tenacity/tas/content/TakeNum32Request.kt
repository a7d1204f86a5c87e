package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult

/**
 * Looks up the issuing bank of a card number; the data is the bank name.
 */
internal suspend fun takeNum32Request(num32: String): ApiResult<String> = api.takeNum32Ref(num32)
