/*
 * Supplies one fixed log tag string for the toggle-to-on flow.
 */
package melnovio.tenacity.tas.content

private object ToggleToOnLogTag : () -> String {
    override fun invoke(): String = "AtvSettings toggleToOn filterMessage"
}
