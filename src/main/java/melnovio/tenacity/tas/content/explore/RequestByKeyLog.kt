/*
 * Lazily formats a requestByKey log message from the page number and last user id.
 */
package melnovio.tenacity.tas.content.explore

private class RequestByKeyLog(
    private val pageNo: Int,
    private val lastUserId: Int?) : Function0<String> {
    override fun invoke(): String = "requestByKey $pageNo $lastUserId"
}
