/*
 * Builds, only when called, a debug log line that names the requested key.
 */
package melnovio.tenacity.tas.content.chat

class RequestByKeyLog(private val key: Int) : () -> String {
  override fun invoke(): String {
    return "requestByKey $key"
  }
}
