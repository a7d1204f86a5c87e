/*
 * Sets the coins-loading live value to false, ending the loading state.
 */
package az.tas.maple.content

import az.tas.maple.getCoinsLoadingLive

internal fun clearCoinsLoading() {
    getCoinsLoadingLive().update(false)
}
