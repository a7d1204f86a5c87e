/*
 * Log text for a hide-camera command message that has been sent.
 */
package az.tas.maple.content.live

internal val sendHideCameraMessageSent = "Stream cmd message sent [hide]"
