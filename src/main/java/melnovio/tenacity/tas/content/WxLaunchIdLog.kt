/*
 * Builds, on demand, a log line with the app ID that a wx launch request uses.
 */
package melnovio.tenacity.tas.content

private class WxLaunchIdLog(private val appId: String) : Function0<String> {
    override fun invoke(): String {
        return "wxRequest launch by id $appId"
    }
}
