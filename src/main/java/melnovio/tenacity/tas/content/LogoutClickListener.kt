/*
 * Click handler object that signs the user out on any view click.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.signOut

internal object LogoutClickListener : (View) -> Unit {
    override fun invoke(view: View) = signOut()
}
