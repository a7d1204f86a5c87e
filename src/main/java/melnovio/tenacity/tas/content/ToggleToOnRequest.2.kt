package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.networkUserApi

/**
 * Both arguments are fixed; the return type comes from preventHarassSet.
 */
internal suspend inline fun AtvSettingsSwitchListener.toggleToOnRequest() = networkUserApi().preventHarassSet(1, 0)
