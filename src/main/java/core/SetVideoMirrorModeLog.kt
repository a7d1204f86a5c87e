/*
 * Supplies a fixed log message for setting the video mirror mode.
 */
package core

object SetVideoMirrorModeLog : () -> String {
    override fun invoke(): String = "StreamSDK setVideoMirrorMode"
}
