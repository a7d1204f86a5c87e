/*
 * Returns true only for a UserInfo whose userId equals -99.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.tas.model.UserInfo

object NewMemberLoadFilter: (UserInfo) -> Boolean{
    override fun invoke(user: UserInfo): Boolean {
        return user.userId == -99
    }
}
