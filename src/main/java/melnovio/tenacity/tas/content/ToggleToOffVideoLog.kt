/*
 * Lazily supplies the fixed debug message for toggling video off.
 */
package melnovio.tenacity.tas.content

internal object ToggleToOffVideoLog : () -> String {
    override fun invoke(): String {
        return "AtvSettings toggleToOff video"
    }
}
