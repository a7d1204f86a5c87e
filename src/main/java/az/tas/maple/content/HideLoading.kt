/*
 * Passes false to loadingState's jK directly, with no suspend or context switch.
 */
package az.tas.maple.content

fun GirlSetPriceActivity.hideLoading() {
    loadingState.jK(false)
}
