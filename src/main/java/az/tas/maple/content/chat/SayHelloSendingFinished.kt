/*
 * Resets the send result flow to false and, when tip is true, shows a toast.
 */
package az.tas.maple.content.chat

import core.toast

fun sayHelloSendingFinished(tip: Boolean) {
    getSendResultFlow().setValue(false)
    if (tip) {
        "打招呼消息已发出".toast()
    }
}
