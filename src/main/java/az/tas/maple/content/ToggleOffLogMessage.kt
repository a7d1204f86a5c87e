/*
 * Supplies a fixed log message for the settings video toggle-off event.
 */
package az.tas.maple.content

object ToggleOffLogMessage : Function0<String> {
    override fun invoke(): String {
        return "AtvSettings toggleToOff video"
    }
}
