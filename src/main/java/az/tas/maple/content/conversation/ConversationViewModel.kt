/*
 * Builds the paged conversation list for a conversation screen by mixing SDK conversations with
 * synthetic entries whose target ids are "-1", "-2" and "-3". Each refresh asks RtmSDK for the
 * first page with key 0 and merges it with the cached conversationList. It then drops every
 * synthetic id and puts freshly built defaults on top. Each append asks for conversations older
 * than the last page's operationTime and publishes only unseen target ids.
 * updateConversationBySystemMessage fetches the system notice from the API, stores it as JSON and
 * replaces or inserts the "-1" entry outside the pager, then raises conversationSignal.
 */
package az.tas.maple.content.conversation

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import az.tas.maple.e0.PagingConfig
import az.tas.maple.e0.toLiveData
import az.tas.maple.getApi
import az.tas.maple.getSelfInfo
import az.tas.maple.hc.Dispatchers
import az.tas.maple.model.HomeSysMessageInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.MutableLiveData
import core.RtmSDK
import core.appScope
import core.getStoredString
import core.logDebug
import core.parseJson
import core.putStoredString
import core.toJson
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ConversationViewModel : BaseViewModel() {

    /**
     * In-memory copy of the latest system notice; it is filled from the API or lazily from stored
     * JSON.
     */
    private var sysMessageInfo: HomeSysMessageInfo? = null

    /**
     * Reads the notice from memory, then from the "homeSysMessage" stored string, and falls back
     * to a local default without caching that default.
     */
    private fun buildSysConversation(): Conversation {
        var info = sysMessageInfo
        if (info == null)  {
            info = getStoredString("homeSysMessage")?.parseJson(HomeSysMessageInfo::class.java)
            sysMessageInfo = info
        }
        if (info == null) {
            info = HomeSysMessageInfo(1, "", "", 0)
        }

        val conversation = Conversation()
        conversation.targetId = "-1"
        conversation.conversationTitle = "系统通知"
        conversation.portraitUrl = ""
        // When both title and content are null or empty, a fixed placeholder text is shown instead
        // of the joined "title content" string.
        val content = if (info?.msgTitle.isNullOrEmpty() && info?.msgContent.isNullOrEmpty()) "暂无消息" else "${info?.msgTitle} ${info?.msgContent}"
        conversation.message = Message.obtain("-1", Conversation.ConversationType.PRIVATE, TextMessage.obtain(content))
        // An isRead of 0 shows one unread message, and any other value shows none; a notice with
        // isRead 0 therefore gets a badge of 1.
        conversation.unreadMessageCount = (if (info?.isRead == 0) 1 else 0)
        conversation.operationTime = info?.releaseTime ?: 0
        logDebug { "make System message conversation ${info?.msgTitle} ${info?.msgContent}" }
        return conversation
    }

    /**
     * Order matters: the system entry comes first, then the "-2" entry, then the optional "-3"
     * entry, and listOfNotNull drops that last entry when gender is not 2.
     */
    private fun buildDefaultConversations(): List<Conversation> {
        val defaultOne = Conversation()
        defaultOne.targetId = "-2"
        defaultOne.conversationTitle = "我的密友"
        defaultOne.portraitUrl = ""
        defaultOne.message = Message.obtain("-2", Conversation.ConversationType.PRIVATE, TextMessage.obtain("你的密友都在这儿"))
        defaultOne.operationTime = System.currentTimeMillis()

        val selfInfo = getSelfInfo()

        // 性别为 2 时额外显示未回复消息入口
        val defaultTwo = if (selfInfo?.gender == 2) {
            Conversation().apply {
                targetId = "-3"
                conversationTitle = "未回复消息"
                portraitUrl = ""
                message = Message.obtain("-3", Conversation.ConversationType.PRIVATE, TextMessage.obtain("未回复消息. 赶紧回复吧"))
                operationTime = System.currentTimeMillis()
            }
        } else {
            null
        }

        return listOfNotNull(
            buildSysConversation(),
            defaultOne,
            defaultTwo,
        )
    }

    /**
     * Bridges the SDK call into a suspend function; the fetch runs on appScope, so it is not tied
     * to this view model's lifetime.
     */
    private suspend fun requestByKey(key: Long): List<Conversation>? {
        logDebug { "requestByKey $key" }
        return suspendCancellableCoroutine { continuation ->
            appScope.launch(Dispatchers.Default) {
                val result = RtmSDK.requestConversations(key)
                result?.forEach {
                    insertUserInfoEntry(it)
                    logDebug { "requestByKey conversation ${it.conversationTitle} ${it.latestMessage}" }
                }
                continuation.resume(result)
            }
        }
    }


    /**
     * Runs independently of paging, so the new system entry reaches conversationListHolder even
     * while no page load is happening.
     */
    fun updateConversationBySystemMessage() {
        appScope.launch(Dispatchers.Default) {
            val result = processRequest {
                getApi().getHomeSysMessage()
            }
            result.onSuccess { data ->
                sysMessageInfo = data
                data?.let { putStoredString("homeSysMessage", it.toJson()) }
                withContext(Dispatchers.IO) {
                    val newList = conversationList.toMutableList()
                    // The system entry is matched by its "-1" target id; if none is cached yet, it
                    // is inserted at position 0.
                    val index = newList.indexOfFirst { c -> c.targetId == "-1" }
                    if (index >= 0) newList[index] = buildSysConversation() // 替换系统通知会话.
                    else newList.add(0, buildSysConversation())

                    conversationListHolder.value = newList
                    conversationSignal.value = Any()
                }
            }

        }
    }

    private val loadingState = MutableLiveData<Boolean>()
    fun getLoadingState() = loadingState


    private fun createDataSource() = object : PagingSource<Long, Conversation>() {
        // Every refresh restarts from key 0 whatever the current scroll position is.
        override fun getRefreshKey(state: PagingState<Long, Conversation>): Long = 0

        override suspend fun load(params: LoadParams<Long>): LoadResult<Long, Conversation> {
            when (params) {
                is LoadParams.Refresh -> {
                    val list = requestByKey(0)
                    val result = mutableListOf<Conversation>()
                    (list?.filterNotNull() ?: emptyList()).forEach { ce ->
                        if (result.none { it.targetId == ce.targetId }) {
                            result.add(ce)
                        }
                    }
                    // 合并已缓存的会话列表
                    conversationList.forEach { ce ->
                        if (result.none { it.targetId == ce.targetId }) {
                            result.add(ce)
                        }
                    }






                    // All synthetic ids, including "-4", are removed so that the defaults
                    // prepended next appear exactly once.
                    val mergeResult = result.filter { it.targetId != "-1" && it.targetId != "-2" && it.targetId != "-3" && it.targetId != "-4"   }.toMutableList()
                    // 插入默认的conversation
                    mergeResult.addAll(0, buildDefaultConversations())







                    conversationListHolder.value = mergeResult
                    return if (mergeResult.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // The next key is the last item's operationTime; if the last item has time
                        // 500, the append calls requestByKey(500).
                        LoadResult.Page(mergeResult, 0L, mergeResult.lastOrNull()?.operationTime)
                    }
                }

                is LoadParams.Append -> {
                    val result = requestByKey(params.key)?.filterNotNull() ?: emptyList()
                    if (result.isEmpty()) return LoadResult.Error(Exception("no more data"))


                    // 合并数据
                    val mergeList = conversationList.toMutableList()
                    val addList = mutableListOf<Conversation>()
                    result.forEach { ce ->
                        if (mergeList.none { it.targetId == ce.targetId }) {
                            mergeList.add(ce)
                            addList.add(ce)
                        }
                    }



                    // The holder gets the whole merged list, while the page returned below
                    // contains only the newly added items.
                    conversationListHolder.value = mergeList
                    return LoadResult.Page(addList, addList.firstOrNull()?.operationTime, addList.lastOrNull()?.operationTime)
                }

                is LoadParams.Prepend -> {
                    return LoadResult.Error(Exception("no more data"))
                }
            }


        }


    }

    /**
     * A new PagingSource is created on each invalidation, and that source always starts with a
     * Refresh load.
     */
    fun getPagingData(): LiveData<PagingData<Conversation>> = Pager<Long, Conversation>(PagingConfig(1)) { createDataSource() }.toLiveData()


}
