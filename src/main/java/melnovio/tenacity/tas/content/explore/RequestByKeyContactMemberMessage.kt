/*
 * Formats the page number and last user id into a request-key string; a null id prints as null.
 */
package melnovio.tenacity.tas.content.explore

internal class RequestByKeyContactMemberMessage(
    private val pageNo: Int,
    private val lastUserId: Int?,
) : () -> String {
    override fun invoke(): String {
        return "requestByKey $pageNo $lastUserId"
    }
}
