/*
 * Acts as a no-argument function that always returns the same fixed string.
 */
package melnovio.tenacity.tas.content

internal object ToggleToOnLog : () -> String {
    override fun invoke(): String {
        return "AtvSettings toggleToOn video"
    }
}
