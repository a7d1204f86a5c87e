/*
 * Supplies a lazily built log message naming the requested page number and the last user id.
 */
package melnovio.tenacity.tas.content.explore

import kotlin.jvm.functions.Function0

internal class RequestByKeyBeautyMemberListLog(
    private val pageNo: Int, private val lastUserId: Int?
) : Function0<String> {
    override fun invoke(): String {
        return "requestByKey $pageNo $lastUserId"
    }
}
