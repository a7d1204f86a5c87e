package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api

/**
 * Both arguments are fixed; the return type comes from preventHarassSet.
 */
internal suspend inline fun AtvSettingsSwitchListener.toggleToOnRequest() = api.preventHarassSet(1, 0)
