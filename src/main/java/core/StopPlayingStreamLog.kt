/*
 * Builds a log message naming the user whose stream stops playing.
 */
package core

class StopPlayingStreamLog(private val userId: String) : () -> String {
    override fun invoke(): String = "StreamSDK stopPlayingStream $userId"
}
