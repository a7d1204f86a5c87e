/*
 * Supplies a fixed log message for turning the message filter off.
 */
package melnovio.tenacity.tas.content

object ToggleToOffLogMessage : () -> String {
    override fun invoke(): String = "AtvSettings toggleToOff filterMessage"
}
