/*
 * Gives the debug text logged when a sender start request succeeds.
 */
package melnovio.tenacity.tas.content.stream

internal fun senderStartSuccessMessage() = "Stream senderStart success"
