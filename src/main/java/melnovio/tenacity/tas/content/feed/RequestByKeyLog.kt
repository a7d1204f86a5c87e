/*
 * Builds the log text lazily and formats pageNo and lastCommentId only when invoked. A null
 * lastCommentId prints as null.
 */
package melnovio.tenacity.tas.content.feed

internal class RequestByKeyLog(
    private val pageNo: Int,
    private val lastCommentId: Int?
) : () -> String {
    override fun invoke(): String {
        return "requestByKey $pageNo $lastCommentId"
    }
}
