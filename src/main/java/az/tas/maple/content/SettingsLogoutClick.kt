/*
 * Click handler object that calls signOut() on every invocation and ignores the clicked view.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.signOut

object SettingsLogoutClick : (View) -> Unit {
    override fun invoke(view: View) {
        signOut()
    }
}
