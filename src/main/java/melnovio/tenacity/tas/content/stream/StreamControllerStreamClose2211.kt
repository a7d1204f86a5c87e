/*
 * Gives the debug text logged after a stream close succeeds.
 */
package melnovio.tenacity.tas.content.stream

internal fun streamCloseSuccessMessage() = "Stream streamClose success"
