package melnovio.tenacity.x0

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import melnovio.tenacity.tas.content.conversation.ConversationViewHolder
import io.rong.imlib.model.Conversation

/**
 * Paged conversation list; every row is a ConversationViewHolder.
 */
class ConversationAdapter(diffCallback: DiffUtil.ItemCallback<Conversation>) :
    PagingDataAdapter<Conversation, ConversationViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder =
        ConversationViewHolder(parent)

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        // Placeholders are null and leave the row as it was.
        getItem(position)?.let { holder.bind(it) }
    }
}
