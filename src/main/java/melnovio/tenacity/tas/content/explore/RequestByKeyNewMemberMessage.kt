/*
 * Formats the page number and last user id into the same request-key text as the contact-member
 * message.
 */
package melnovio.tenacity.tas.content.explore

internal class RequestByKeyNewMemberMessage(
    private val pageNo: Int,
    private val lastUserId: Int?,
) : () -> String {
    override fun invoke(): String {
        return "requestByKey $pageNo $lastUserId"
    }
}
