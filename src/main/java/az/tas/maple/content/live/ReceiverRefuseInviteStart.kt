/*
 * Log prefix shared by the refuse-invite start, success and failure messages.
 */
package az.tas.maple.content.live

internal val receiverRefuseInviteStart = "Stream receiverRefuseInvite"
