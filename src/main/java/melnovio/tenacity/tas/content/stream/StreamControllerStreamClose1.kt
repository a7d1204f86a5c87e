/*
 * Returns the fixed debug label for the stream close step.
 */
package melnovio.tenacity.tas.content.stream

internal fun streamCloseMessage(): String {
    return "Stream streamClose"
}
