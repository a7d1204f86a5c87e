/*
 * Holds a lambda that returns a fixed stream-close log message.
 */
package az.tas.maple.content.live

internal val StreamCloseLog = { "Stream streamClose" }
