/*
 * Pages chat messages for the view model, drops messages that isOwnMessageOf matches, and writes
 * layout hints into each message's extra. A refresh fetches from key -1, puts a placeholder first
 * and replaces viewModel.messages. An append fetches from the previous page's last messageId and
 * adds the new batch to the current list. Each hint compares a message with the one after it; the
 * last message is compared with the one takeOneOf returns.
 */
package melnovio.tenacity.tas.content.chat

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import core.formatDateSlash
import core.logDebug
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UnknownMessage

class MessagePagingSource(private val viewModel: ChatViewModel) : PagingSource<Int, Message>() {
  /**
   * Every refresh starts again from -1, the same key the refresh branch fetches with, whatever the
   * scroll position.
   */
  override fun getRefreshKey(state: PagingState<Int, Message>): Int {
    return -1
  }

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Message> =
          if (params is LoadParams.Refresh) {
            fetchMessagesByKeyOf(viewModel, -1).filterNot {
              isOwnMessageOf(viewModel, it)
            }.let { messages ->
              // 仅读取，结果未使用
              viewModel.messagesOf

              // The result is copied into a mutable list so the placeholder can be inserted at
              // index 0 further down.
              ArrayList<Message>().apply {
                addAll(messages)
              }
            }.let { messagesOf ->
              val nextMessage = viewModel.takeOneOf(messagesOf.lastOrNull()?.messageId)

              // 格式化时间轴
              messagesOf.forEachIndexed { index, message ->
                val tips = StringBuilder()

                // This is true for each item that has a successor in this batch. With three
                // messages, indices 0 and 1 are compared with the next item, and index 2 falls
                // through to nextMessage.
                if (index <= messagesOf.size - 2) {
                  if (formatDateSlash(message.sentTime) != formatDateSlash(messagesOf[index + 1].sentTime)) {
                    tips.append("timeline#")
                  }

                  if (message.senderUserId != messagesOf[index + 1].senderUserId) {
                    tips.append("paddingTop#")
                  }
                } else if (nextMessage == null) {
                  // When nothing follows, the last item always gets a timeline.
                  tips.append("timeline#")
                } else {
                  if (formatDateSlash(message.sentTime) != formatDateSlash(nextMessage.sentTime)) {
                    tips.append("timeline#")
                  }

                  if (message.senderUserId != nextMessage.senderUserId) {
                    tips.append("paddingTop#")
                  }
                }

                message.extra = tips.toString()

                logDebug { "${message.messageId} $tips" }
              }

              viewModel.messages.value = messagesOf.also {
                // The placeholder is inserted after the tagging loop, so the loop never sets its
                // extra. The same list object is returned as the page data.
                it.add(0, Message.obtain(viewModel.userId.toString(), Conversation.ConversationType.PRIVATE, UnknownMessage()).also {
                  it.messageId = Int.MAX_VALUE
                })
              }

              // The data includes the placeholder. On an empty fetch the placeholder is the only
              // item, so nextKey becomes Int.MAX_VALUE.
              LoadResult.Page(
                      data = messagesOf,
                      prevKey = null,
                      nextKey = messagesOf.lastOrNull()?.messageId
              )
            }
          } else if (params is LoadParams.Append) {
            fetchMessagesByKeyOf(viewModel, params.key).filterNot {
              isOwnMessageOf(viewModel, it)
            }.let { messagesOf ->
              if (messagesOf.isEmpty()) {
                // An empty batch is reported as a load error, which stops further appends.
                return LoadResult.Error(Exception("no more data"))
              }

              val nextMessage = viewModel.takeOneOf(messagesOf.lastOrNull()?.messageId)

              // 格式化时间轴
              messagesOf.forEachIndexed { index, message ->
                val tips = StringBuilder()

                if (index <= messagesOf.size - 2) {
                  if (formatDateSlash(message.sentTime) != formatDateSlash(messagesOf[index + 1].sentTime)) {
                    tips.append("timeline#")
                  }

                  if (message.senderUserId != messagesOf[index + 1].senderUserId) {
                    tips.append("paddingTop#")
                  }
                } else if (nextMessage == null) {
                  tips.append("timeline#")
                } else {
                  if (formatDateSlash(message.sentTime) != formatDateSlash(nextMessage.sentTime)) {
                    tips.append("timeline#")
                  }

                  if (message.senderUserId != nextMessage.senderUserId) {
                    tips.append("paddingTop#")
                  }
                }

                logDebug { "${message.messageId} $tips" }

                message.extra = tips.toString()
              }

              // The list is rebuilt from viewModel.messagesOf plus this batch, instead of changing
              // the existing list in place.
              viewModel.messages.value = viewModel.messagesOf.toMutableList().apply {
                addAll(messagesOf)
              }

              LoadResult.Page(
                      data = messagesOf,
                      prevKey = messagesOf.firstOrNull()?.messageId,
                      nextKey = messagesOf.lastOrNull()?.messageId
              )
            }
          } else {
            // Prepend loads are the only remaining LoadParams case, and they never return data.
            LoadResult.Error(Exception("no more data"))
          }
}
