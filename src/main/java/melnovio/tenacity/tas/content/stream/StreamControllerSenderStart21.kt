/*
 * Gives the debug text logged before each sender start request attempt.
 */
package melnovio.tenacity.tas.content.stream

internal fun senderStartRequestMessage() = "Stream senderStart request"
