/*
 * Sets the send result flow to true; sayHelloSendingFinished sets it back to false.
 */
package az.tas.maple.content.chat

fun sayHelloSendingStarted() {
    getSendResultFlow().setValue(true)
}
