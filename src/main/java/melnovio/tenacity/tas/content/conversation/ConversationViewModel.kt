package melnovio.tenacity.tas.content.conversation

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.HomeSysMessageInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import core.RtmSDK
import core.fromJson2
import core.getIoScope
import core.getStringPref
import core.logDebug
import core.putStringPref
import core.toJson2
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class ConversationViewModel : ViewModel() {

    val loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    private var systemMessage: HomeSysMessageInfo? = null

    // Built-in entry with targetId "-1"; falls back to the cached copy, then to an empty placeholder.
    private fun buildSystemConversation(): Conversation {
        // The stored copy is read once and kept in systemMessage, so later builds skip the
        // preference lookup.
        var sysMessage = systemMessage
        if (sysMessage == null) {
            val systemMessageString = getStringPref("homeSysMessage")
            if(systemMessageString != null) {
                sysMessage = fromJson2(systemMessageString)
                systemMessage = sysMessage
            }
        }
        if(sysMessage == null) {
            // The placeholder has isRead 1 and empty texts, so it shows "暂无消息" with no unread
            // badge and operationTime 0.
            sysMessage = HomeSysMessageInfo(1, "", "", 0L)
        }
        return Conversation().apply {
            targetId = "-1"
            conversationTitle = "系统通知"
            portraitUrl = ""
            message = Message.obtain(
                targetId,
                Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(
                    if (sysMessage?.msgTitle.isNullOrEmpty() && sysMessage?.msgContent.isNullOrEmpty()) "暂无消息" else "${sysMessage?.msgTitle} ${sysMessage?.msgContent}"
                )
            )
            unreadMessageCount = if(sysMessage != null && sysMessage?.isRead == 0) 1 else 0
            operationTime = sysMessage?.releaseTime ?: 0
        }.apply {
            logDebug { "make System message conversation ${sysMessage?.msgTitle} ${sysMessage?.msgContent}" }
        }
    }


    private fun buildDefaultConversations() : List<Conversation> {
        val closeFriendsConversation = Conversation().apply {
            targetId = "-2"
            conversationTitle = "我的密友"
            portraitUrl = ""
            message = Message.obtain(
                targetId,
                Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(
                    "你的密友都在这儿"
                )
            )
            operationTime = System.currentTimeMillis()
        }
        // it is 2 only when account info exists and gender is 2; otherwise this is null and
        // listOfNotNull drops it.
        val unrepliedConversation = loadSelfInfo()?.gender.let {
            if(it == 2){
                Conversation().apply {
                    targetId = "-3"
                    conversationTitle = "未回复消息"
                    portraitUrl = ""
                    message = Message.obtain(
                        targetId,
                        Conversation.ConversationType.PRIVATE,
                        TextMessage.obtain(
                            "未回复消息. " +
                                "赶紧回复吧"
                        )
                    )
                    operationTime = System.currentTimeMillis()
                }
            }else {
                null
            }
        }
        val callHistoryConversation = Conversation().apply {
            targetId = "-4"
            conversationTitle = "通话历史记录"
            portraitUrl = ""
            message = Message.obtain(
                targetId,
                Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(
                    "你的通话记录都在这儿"
                )
            )
            operationTime = System.currentTimeMillis()
        }
        // Built-in entries keep this order at the top of the list.
        return listOfNotNull(
            buildSystemConversation(),
            closeFriendsConversation,
            unrepliedConversation
        )
    }

    private suspend fun loadConversationsByKey(key:Long) : List<Conversation>?{
        logDebug { "requestByKey $key" }
        // The caller resumes when the IO job finishes; a null list passes through and callers
        // treat it as empty.
        return suspendCancellableCoroutine { continuation ->
            getIoScope().launch(Dispatchers.IO) {
                val conversationList = RtmSDK.instance.getConversationList(key)
                conversationList?.forEach {
                    insertUserInfoEntry(it)
                    logDebug { "requestByKey conversation ${it.conversationTitle} ${it.latestMessage}" }
                }
                continuation.resume(conversationList)
            }
        }
    }

    fun updateSystemConversation() {
        getIoScope().launch(Dispatchers.IO) {
            processRequest { api.systemMessage() }.onSuccess {
                systemMessage = it
                if(it != null) {
                    // A null result clears the in-memory copy but leaves the stored preference, so
                    // buildSystemConversation below falls back to the last saved message.
                    putStringPref("homeSysMessage", it.toJson2())
                }
                // LiveData values are set here, so this switches to the main thread.
                withContext(Dispatchers.Main) {
                    getConversationListState().value = getConversations()
                        .toMutableList().apply {
                            // The system entry is replaced in place, or put first if the current
                            // list has none.
                            val index = indexOfFirst { it.targetId == "-1" }
                            if (index >= 0) {
                                set(index, buildSystemConversation())
                            } else {
                                add(0, buildSystemConversation())
                            }
                        }
                    // A new Object is never equal to the previous value, so every update reaches
                    // the refresh observers.
                    getRefreshTrigger().value = Object()
                }
            }
        }
    }

    val pagingData: LiveData<PagingData<Conversation>> =
        Pager(
            config = PagingConfig(
                pageSize = 1,
            ),
            pagingSourceFactory = {
                newDataSource()
            }
        ).liveData

    private fun newDataSource(): PagingSource<Long, Conversation> {
        return object : PagingSource<Long, Conversation>() {

            override fun getRefreshKey(state: PagingState<Long, Conversation>): Long {
                // Every refresh restarts from key 0, the first SDK page.
                return 0;
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, Conversation> {
                when (params) {
                    is LoadParams.Refresh -> {
                        val conversationList = loadConversationsByKey(0).orEmpty().toList()
                        val entries = mutableListOf<Conversation>()
                        // Duplicate targetIds from the SDK keep only their first occurrence.
                        conversationList.forEach { conversation ->
                            if(entries.find { it.targetId == conversation.targetId } == null) {
                                entries.add(conversation)
                            }
                        }
                        // Cached entries missing from the first SDK page are kept after the SDK
                        // rows.
                        getConversations().forEach {
                            if (entries.find { entry -> entry.targetId == it.targetId } == null) {
                                entries.add(it)
                            }
                        }
                        // Built-in entries are replaced by freshly built ones at the top.
                        entries.removeAll { entry -> entry.targetId in listOf("-1", "-2", "-3", "-4") }
                        entries.addAll(0, buildDefaultConversations())

                        getConversationListState().value = entries

                        if(entries.isEmpty()) {
                            return LoadResult.Error(Exception("no more data"))
                        }else {
                            return LoadResult.Page(
                                data = entries,
                                prevKey = 0,
                                nextKey = entries.lastOrNull()?.operationTime
                            )
                        }
                    }

                    is LoadParams.Prepend -> {
                        // Nothing exists before the first page, so prepending always stops.
                        return LoadResult.Error(Exception("no more data"))
                    }

                    is LoadParams.Append -> {
                        val response = loadConversationsByKey(params.key).orEmpty().toList()
                        // An empty SDK page ends appending with an error result instead of a page.
                        if (response.isEmpty()) {
                            return LoadResult.Error(Exception("no more data"))
                        }
                        // New rows are checked against the whole cached list, so only unseen
                        // targetIds are emitted.
                        val entries = getConversations().toMutableList()
                        val appends = mutableListOf<Conversation>()
                        response.forEach { conversation ->
                            if(entries.find { it.targetId == conversation.targetId } == null) {
                                entries.add(conversation)
                                appends.add(conversation)
                            }
                        }


                        // The state holds the full merged list, while the page carries only the
                        // new rows.
                        getConversationListState().value = entries
                        // If every returned row was already shown, appends is empty and nextKey is
                        // null, which ends paging.
                        return LoadResult.Page(
                            data = appends,
                            prevKey = appends.firstOrNull()?.operationTime,
                            nextKey = appends.lastOrNull()?.operationTime
                        )
                    }
                }
            }
        }
    }
}
