/*
 * Binds a loading view's visibility to a Boolean: true shows it, false hides it.
 */
package az.tas.maple.content.user

import android.view.View
import androidx.core.view.isVisible

class OnViewCreated6(
    private val enterLoading: View,
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        enterLoading.isVisible = p1
    }
}
