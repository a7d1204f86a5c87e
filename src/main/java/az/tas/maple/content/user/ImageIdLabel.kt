/*
 * Function object that maps a picture to its imageId as text, so imageId 42 gives "42".
 */
package az.tas.maple.content.user

import az.tas.maple.model.UserPictureInfo

internal object ImageIdLabel  : (UserPictureInfo) -> CharSequence {
    override fun invoke(it: UserPictureInfo): CharSequence {
        return it.imageId.toString()
    }
}
