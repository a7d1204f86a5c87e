/*
 * Backs a private chat screen: it loads the other user's profile and relationship from the API,
 * and pages message history from RtmSDK through the Paging library. Refresh loads the first page
 * with key -1, and each Append loads the page keyed by the previous page's last message id. Every
 * loaded message gets a tag string in `extra`, computed by comparing it with the message after it,
 * so the UI can decide where to draw time dividers and extra spacing. Each loaded page is also
 * mirrored into the `messages` LiveData. Factory builds the model for a given user id.
 */
package az.tas.maple.content.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData
import az.tas.maple.getApi
import az.tas.maple.content.conversation.updateConversationByUserInfo
import az.tas.maple.model.UserInfo
import az.tas.maple.model.UserRelationshipInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.RtmSDK
import core.appContext
import core.appScope
import core.formatDate
import core.formatTime
import core.fromJson
import core.logDebug
import core.readText
import core.toJson
import core.writeText
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UnknownMessage
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * userId is used both as the API argument and, as a string, as the target id of the private
 * conversation in RtmSDK.
 */
class ChatViewModel(private val userId: Int) : ViewModel() {

    /**
     * Mirrors what paging has loaded: a Refresh replaces it and each Append extends it, using
     * getCurrentMessages as the base.
     */
    private val messages = MutableLiveData<List<Message>>()
    private val userInfo = MutableLiveData<UserInfo>()
    private val userRelationship = MutableLiveData<UserRelationshipInfo>()
    private val ready = MutableLiveData<Boolean>()
    /**
     * Both requestUserInfo and requestUserRelationship use this flag, so whichever finishes first
     * clears it, even if the other is still running.
     */
    private val loading = MutableLiveData<Boolean>()
    private val busy = MutableLiveData<Boolean>()

    fun requestUserRelationship() {
        logDebug { "ChatViewModel uid $userId requestUserRelationship" }
        // The flag is set on the caller's thread before the IO work starts, and each result
        // switches back to Main before it touches LiveData.
        loading.value = true
        appScope.launch(Dispatchers.IO) {
            processRequest { getApi().getUserRelationship(userId) }.onSuccess {
                withContext(Dispatchers.Main) {
                    userRelationship.value = it
                    loading.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }

    /**
     * A null key returns null without calling the SDK. Otherwise it asks for one message at that
     * key and resumes with it, or with null if none comes back. Paging uses this to look one
     * message past a page's end.
     */
    private suspend fun takeOne(key: Int?): Message? {
        if (key == null) return null
        return suspendCancellableCoroutine {
            appScope.launch(Dispatchers.IO) {
                RtmSDK.getHistoryMessages(userId.toString(), key, 1) { result ->
                    it.resume(result.firstOrNull())
                }
            }
        }

    }

    fun requestUserInfo() {
        logDebug { "ChatViewModel uid $userId requestUserInfo" }
        loading.value = true
        appScope.launch(Dispatchers.IO) {
            // Profiles are cached under filesDir/user/<id>.txt. mkdirs makes sure the folder
            // exists before the later write.
            val dir = appContext().filesDir.resolve("user").also { it.mkdirs() }
            val file = dir.resolve("${userId}.txt")
            // A cached profile that parses is shown straight away and clears loading before the
            // network call returns.
            file.readText().fromJson(UserInfo::class.java)?.let {
                withContext(Dispatchers.Main) {
                    userInfo.value = it
                    loading.value = false
                }
            }
            // A successful fetch replaces the cached value on screen and is written back to the
            // file for the next open.
            processRequest { getApi().getUserInfo(userId) }.onSuccess {
                withContext(Dispatchers.Main) {
                    userInfo.value = it
                    loading.value = false
                    it.updateConversationByUserInfo()
                }
                it?.let {
                    file.writeText(it.toJson())
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }

    /**
     * Asks for 20 messages at key. If the first id is lower than the second, the first message is
     * dropped. For example, ids [50, 51, 49] become [51, 49].
     */
    private suspend fun requestByKey(key: Int): List<Message> {
        logDebug { "requestByKey $key" }
        return suspendCancellableCoroutine { continuation ->
            appScope.launch(Dispatchers.IO) {
                RtmSDK.getHistoryMessages(userId.toString(), key, 20) { list ->
                    if (list.size > 1 && list[0].messageId < list[1].messageId) {
                        logDebug { "RtmSDK remove message index 2 by local hsa deleted [${list[1].messageId}]" }
                        continuation.resume(list.drop(1))
                    } else {
                        continuation.resume(list)
                    }
                }
            }
        }
    }


    /**
     * The initial key is null, but that has no effect, because Refresh always requests key -1.
     */
    fun getPagingData(): LiveData<PagingData<Message>> = Pager(
        PagingConfig(pageSize = 1),
        null
    ) {
        dataSource()
    }.liveData

    private fun dataSource() = object : PagingSource<Int, Message>() {

        // Returns the same fixed key that Refresh uses, so every reload starts from the same
        // point.
        override fun getRefreshKey(state: PagingState<Int, Message>): Int? {
            return -1
        }


        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Message> {
            when (params) {
                is LoadParams.Refresh -> {
                    val message = requestByKey(-1)
                    val result = ArrayList(message)
                    // the merge source is a fresh empty list, so nothing gets added here
                    ArrayList<Message>().filter {
                        it.messageId != Int.MAX_VALUE
                    }.forEach {
                        if (!message.any { message -> message.messageId == it.messageId }) {
                            result.add(it)
                        }
                    }
                    // Fetches the message after this page's last one, so the last message can be
                    // tagged against its real neighbour.
                    val next = takeOne(result.lastOrNull()?.messageId)
                    // Each message is compared with the next one. A gap of more than 300000 ms
                    // adds "timeline#", and a change of sender adds "paddingTop#". For example,
                    // sentTime 1000000 against 600000 (gap 400000) with different senders gives
                    // "timeline#paddingTop#".
                    result.forEachIndexed { index, msg ->
                        buildString {
                            if ((index <= (result.size - 2))) {
                                if (msg.sentTime - result[index + 1].sentTime > 300000L) {
                                    append("timeline#")
                                }
                                if (msg.senderUserId != result[index + 1].senderUserId) {
                                    append("paddingTop#")
                                }
                            } else {
                                if (next != null) {
                                    if (msg.sentTime - next.sentTime > 300000L) {
                                        append("timeline#")
                                    }
                                    if (msg.senderUserId != next.senderUserId) {
                                        append("paddingTop#")
                                    }
                                } else {
                                    // When nothing follows the last message, it always gets a time
                                    // divider.
                                    append("timeline#")
                                }
                            }
                        }.let {
                            msg.extra = it
                            logDebug {
                                "RtmSDK ChatViewModel message ${msg.messageId} ${msg.content.javaClass.simpleName} ${
                                    RtmSDK.contentToString(
                                        msg.content
                                    )
                                } ${msg.sentTime.formatTime()} ${msg.sentTime.formatDate()} $it"
                            }
                        }
                    }

                    // placeholder entry at the top of the list
                    val timeLineMessage = Message.obtain(
                        userId.toString(),
                        Conversation.ConversationType.PRIVATE,
                        UnknownMessage()
                    ).also {
                        // Int.MAX_VALUE marks the placeholder. It is inserted after tagging, so
                        // its extra is never set here.
                        it.messageId = Int.MAX_VALUE
                    }
                    // If the history is empty, the page holds only the placeholder, and nextKey
                    // becomes Int.MAX_VALUE.
                    result.add(0, timeLineMessage)
                    messages.value = result
                    // nextKey is the last message's id, which becomes params.key for the first
                    // Append.
                    val page = LoadResult.Page(result, -1, result.lastOrNull()?.messageId)
                    return page
                }

                is LoadParams.Prepend -> {
                    // Prepend always fails, so the list only grows at its end.
                    return LoadResult.Error(Exception("no more data"))
                }

                is LoadParams.Append -> {
                    // An empty page returns an error, which ends appending.
                    val message = requestByKey(params.key).takeIf {
                        it.isNotEmpty()
                    } ?: return LoadResult.Error(Exception("no more data"))
                    val next = takeOne(message.lastOrNull()?.messageId)
                    // Uses the same tag rules as Refresh, with `next` covering this page's last
                    // message.
                    message.forEachIndexed { index, msg ->
                        buildString {
                            if ((index <= (message.size - 2))) {
                                if (msg.sentTime - message[index + 1].sentTime > 300000L) {
                                    append("timeline#")
                                }
                                if (msg.senderUserId != message[index + 1].senderUserId) {
                                    append("paddingTop#")
                                }
                            } else {
                                if (next != null) {
                                    if (msg.sentTime - next.sentTime > 300000L) {
                                        append("timeline#")
                                    }
                                    if (msg.senderUserId != next.senderUserId) {
                                        append("paddingTop#")
                                    }
                                } else {
                                    append("timeline#")
                                }
                            }
                        }.let {
                            logDebug {
                                "ChatViewModel message append ${msg.messageId} ${msg.content.javaClass.simpleName} ${
                                    RtmSDK.contentToString(
                                        msg.content
                                    )
                                } ${msg.sentTime.formatTime()} ${msg.sentTime.formatDate()} $it"
                            }
                            msg.extra = it
                        }
                    }
                    // Adds the new page to the mirrored list so that `messages` matches everything
                    // that has been paged in.
                    val result = getCurrentMessages().toMutableList()
                    result.addAll(message)
                    messages.value = result
                    // This page's last id becomes the key for the next Append.
                    return LoadResult.Page(
                        message,
                        prevKey = message.firstOrNull()?.messageId,
                        nextKey = message.lastOrNull()?.messageId
                    )
                }
            }
        }
    }

    fun getUserId(): Int {
        return userId
    }

    fun getUserRelationship(): MutableLiveData<UserRelationshipInfo> {
        return userRelationship
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getMessages(): MutableLiveData<List<Message>> {
        return messages
    }

    /**
     * Returns an empty list before the first load has set a value.
     */
    fun getCurrentMessages(): List<Message> {
        return messages.value ?: emptyList()
    }

    fun getUserInfo(): MutableLiveData<UserInfo> {
        return userInfo
    }

    class Factory(private val uid: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always returns a ChatViewModel for uid, whatever modelClass is asked for.
            return ChatViewModel(uid) as T
        }
    }

}
