/*
 * Fills a name label, an ID label and a round avatar from an optional account record, and can be
 * passed anywhere a (AccountInfo?) -> Unit callback is taken.
 */
package melnovio.tenacity.tas.content

import android.widget.ImageView
import android.widget.TextView

import melnovio.tenacity.tas.toAccountNickname
import melnovio.tenacity.tas.model.AccountInfo

import core.dpToPx
import core.getCircleCropTransform
import core.loadImage

internal class AccountInfoBinder(
    private val name: TextView,
    private val userId: TextView,
    private val avatar: ImageView,
) : Function1<AccountInfo?, Unit> {
    override fun invoke(it: AccountInfo?) {
        name.text = it?.toAccountNickname()
        userId.text = "ID: ${it?.roomNo}"
        // The avatar is requested at 60dp by 60dp, converted to pixels, with a circle crop.
        loadImage(avatar, it?.profilePicture, dpToPx(60), dpToPx(60), getCircleCropTransform(), false)
    }
}
