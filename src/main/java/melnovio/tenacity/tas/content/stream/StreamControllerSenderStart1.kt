/*
 * Returns the fixed debug label for the stream sender start step.
 */
package melnovio.tenacity.tas.content.stream

internal fun senderStartMessage() = "Stream senderStart"
