package az.tas.maple.content.live

import az.tas.maple.adapter.ChatAdapter
import az.tas.maple.functions.Function0

object LiveActivityAdapterFactory : Function0<ChatAdapter> {
    /**
     * Returns a new adapter on every call; nothing is shared between calls.
     */
    override fun invoke(): ChatAdapter = ChatAdapter()
}
