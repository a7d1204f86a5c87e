/*
 * Stores a fetched UserInfo into the ref that the dialog reads.
 */
package az.tas.maple.content.live

import az.tas.maple.model.UserInfo
import kotlin.jvm.internal.Ref

fun Ref.ObjectRef<UserInfo>.storeUserInfo(userInfo: UserInfo) {
    element = userInfo
}
