/*
 * Label function that turns a picture's numeric image id into its display text.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.UserPictureInfo

/**
 * id显示
 */
object ImageIdText : (UserPictureInfo) -> CharSequence {
    override fun invoke(it: UserPictureInfo): CharSequence = it.imageId.toString()
}
