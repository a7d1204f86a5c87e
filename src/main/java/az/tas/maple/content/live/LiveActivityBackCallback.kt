package az.tas.maple.content.live

import az.tas.maple.navigation.OnBackPressedCallback

/**
 * Built enabled, so while registered it takes every back press.
 */
class LiveActivityBackCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Back presses are swallowed on this screen
    }
}
