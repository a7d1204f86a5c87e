/*
 * A function object that returns the constant log tag for the filter-off flow.
 */
package az.tas.maple.content

object ToggleToOffLogTag : () -> String {

    override fun invoke(): String {
        return "AtvSettings toggleToOff filterMessage"

    }

}
