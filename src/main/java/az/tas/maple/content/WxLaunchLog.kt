/*
 * Debug message naming the app id used to launch the WeChat request.
 */
package az.tas.maple.content

internal class WxLaunchLog(private val appId: String) : Function0<String> {
    override fun invoke(): String = "wxRequest launch by id $appId"
}
