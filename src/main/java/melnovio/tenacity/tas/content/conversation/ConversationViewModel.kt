/*
 * Builds the home conversation list for a paged view, using top-level LiveData and a user cache
 * that the view model and the free functions below share across instances. The paging source asks
 * RtmSDK for private conversations by operation-time key, fills in each title and avatar from a
 * memory, disk, then network user lookup, and merges the results with the shared list by targetId.
 * It pins built-in entries with negative targetIds at the top. Every writer replaces the shared
 * list's value on the main thread and, except inside the paging source, then sets refreshTrigger
 * so observers re-read it.
 */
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
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.SimpleUserInfo
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import core.getAppContext
import core.readFileText
import core.writeFileText
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Owns the pager; its paging source writes each merged list back into the shared conversation
 * LiveData before returning the page.
 */
class ConversationViewModel : ViewModel() {

    val loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * In-memory copy of the last system message, set by updateSystemConversation or lazily
     * restored from the "homeSysMessage" preference.
     */
    private var systemMessage: HomeSysMessageInfo? = null

    // Built-in entry with targetId "-1"; falls back to the cached copy, then to an empty placeholder.
    private fun buildSystemConversation(): Conversation {
        var sysMessage = systemMessage
        if (sysMessage == null) {
            val systemMessageString = getStringPref("homeSysMessage")
            if(systemMessageString != null) {
                sysMessage = fromJson2(systemMessageString)
                systemMessage = sysMessage
            }
        }
        if(sysMessage == null) {
            sysMessage = HomeSysMessageInfo(1, "", "", 0L)
        }
        return Conversation().apply {
            targetId = "-1"
            conversationTitle = "系统通知"
            portraitUrl = ""
            // Only the content of the temporary Message is kept; when title and content are both
            // empty the fallback text is shown, otherwise the two are joined with a space.
            latestMessage = Message.obtain(
                targetId,
                Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(
                    if (sysMessage?.msgTitle.isNullOrEmpty() && sysMessage?.msgContent.isNullOrEmpty()) "暂无消息" else "${sysMessage?.msgTitle} ${sysMessage?.msgContent}"
                )
            ).content
            // The badge is computed from isRead alone: one unread when isRead is 0, otherwise
            // none.
            unreadMessageCount = if(sysMessage != null && sysMessage?.isRead == 0) 1 else 0
            // The release time becomes operationTime, falling back to 0 when absent.
            operationTime = sysMessage?.releaseTime ?: 0
        }.apply {
            logDebug { "make System message conversation ${sysMessage?.msgTitle} ${sysMessage?.msgContent}" }
        }
    }


    /**
     * Built-in entries in fixed order: system, close friends, the optional unreplied entry, then
     * call history; listOfNotNull drops the unreplied entry when it is null.
     */
    private fun buildDefaultConversations() : List<Conversation> {
        val closeFriendsConversation = Conversation().apply {
            targetId = "-2"
            conversationTitle = "我的密友"
            portraitUrl = ""
            latestMessage = Message.obtain(
                targetId,
                Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(
                    "你的密友都在这儿"
                )
            ).content
            // The timestamp is taken anew on every build, so these entries carry the time of the
            // latest refresh.
            operationTime = System.currentTimeMillis()
        }
        // The unreplied entry is built only when the loaded self info has gender equal to 2; any
        // other value, or a null self info, yields null.
        val unrepliedConversation = loadSelfInfo()?.gender.let {
            if(it == 2){
                Conversation().apply {
                    targetId = "-3"
                    conversationTitle = "未回复消息"
                    portraitUrl = ""
                    latestMessage = Message.obtain(
                        targetId,
                        Conversation.ConversationType.PRIVATE,
                        TextMessage.obtain(
                            "未回复消息. " +
                                "赶紧回复吧"
                        )
                    ).content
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
            latestMessage = Message.obtain(
                targetId,
                Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(
                    "你的通话记录都在这儿"
                )
            ).content
            operationTime = System.currentTimeMillis()
        }
        return listOfNotNull(
            buildSystemConversation(),
            closeFriendsConversation,
            unrepliedConversation,
            callHistoryConversation
        )
    }

    /**
     * Turns the SDK list call into a suspend result: it runs on IO with the key (0 for the first
     * page, else the operationTime of the last entry), fills user info, then resumes with the
     * list, which may be null.
     */
    private suspend fun loadConversationsByKey(key:Long) : List<Conversation>?{
        logDebug { "requestByKey $key" }
        return suspendCancellableCoroutine { continuation ->
            getIoScope().launch(Dispatchers.IO) {
                val conversationList = RtmSDK.instance.getConversationList(key)
                conversationList?.forEach {
                    // Runs one conversation at a time, so each may wait on its own network lookup
                    // before the next starts.
                    it.insertUserInfo()
                    logDebug { "requestByKey conversation ${it.conversationTitle} ${it.latestMessage}" }
                }
                continuation.resume(conversationList)
            }
        }
    }

    /**
     * Fetches the system message, persists it, then swaps or inserts the system entry in the
     * shared list.
     */
    fun updateSystemConversation() {
        getIoScope().launch(Dispatchers.IO) {
            processRequest { api.systemMessage() }.onSuccess {
                // Assigned even when the result is null, which clears the memory copy so
                // buildSystemConversation reads the preference again.
                systemMessage = it
                if(it != null) {
                    putStringPref("homeSysMessage", it.toJson2())
                }
                // LiveData values are set here with setValue, which requires the main thread.
                withContext(Dispatchers.Main) {
                    getConversationListState().value = getConversations()
                        .toMutableList().apply {
                            // An existing system entry is replaced in place; if it is missing it
                            // is inserted at position 0 so it leads the list.
                            val index = indexOfFirst { it.targetId == "-1" }
                            if (index >= 0) {
                                set(index, buildSystemConversation())
                            } else {
                                add(0, buildSystemConversation())
                            }
                        }
                    // A fresh object tells observers that the shared list has changed.
                    getRefreshTrigger().value = Object()
                }
            }
        }
    }

    /**
     * The load method never reads loadSize, so each page holds whatever the SDK returns for the
     * key, whatever pageSize says.
     */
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

            /**
             * Always 0, so every invalidation reloads from the first page.
             */
            override fun getRefreshKey(state: PagingState<Long, Conversation>): Long {
                return 0;
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, Conversation> {
                when (params) {
                    is LoadParams.Refresh -> {
                        // The SDK result is de-duplicated by targetId; then shared-list
                        // conversations it lacks are kept, so entries from earlier appends survive
                        // a refresh.
                        val conversationList = loadConversationsByKey(0).orEmpty().toList()
                        val entries = mutableListOf<Conversation>()
                        conversationList.forEach { conversation ->
                            if(entries.find { it.targetId == conversation.targetId } == null) {
                                entries.add(conversation)
                            }
                        }
                        getConversations().forEach {
                            if (entries.find { entry -> entry.targetId == it.targetId } == null) {
                                entries.add(it)
                            }
                        }
                        // Built-in entries are replaced by freshly built ones at the top.
                        entries.removeAll { entry -> entry.targetId in listOf("-1", "-2", "-3", "-4") }
                        entries.addAll(0, buildDefaultConversations())

                        // The shared list is set before returning so that it matches the page just
                        // built.
                        getConversationListState().value = entries

                        if(entries.isEmpty()) {
                            return LoadResult.Error(Exception("no more data"))
                        }else {
                            // The next append passes this operationTime to the SDK; e.g. a last
                            // entry with time 1700 leads to loadConversationsByKey(1700).
                            return LoadResult.Page(
                                data = entries,
                                prevKey = null,
                                nextKey = entries.lastOrNull()?.operationTime
                            )
                        }
                    }

                    is LoadParams.Prepend -> {
                        // Every prepend ends in an error, including those requested through the
                        // prevKey that append pages set.
                        return LoadResult.Error(Exception("no more data"))
                    }

                    is LoadParams.Append -> {
                        val response = loadConversationsByKey(params.key).orEmpty().toList()
                        // An empty SDK result ends appending with an error rather than a page with
                        // a null nextKey.
                        if (response.isEmpty()) {
                            return LoadResult.Error(Exception("no more data"))
                        }
                        // Merging against the shared list keeps conversations already shown, by
                        // refresh or by a message update, out of the page; only new ones are
                        // appended.
                        val entries = getConversations().toMutableList()
                        val appends = mutableListOf<Conversation>()
                        response.forEach { conversation ->
                            if(entries.find { it.targetId == conversation.targetId } == null) {
                                entries.add(conversation)
                                appends.add(conversation)
                            }
                        }


                        getConversationListState().value = entries
                        // The keys come from the appended items; if every result was a duplicate,
                        // appends is empty, both keys are null and paging stops.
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

/** 私聊会话刷新 */
private val refreshTrigger = MutableLiveData<Any?>()

/** 私聊会话列表 */
private val conversationList = MutableLiveData<List<Conversation>>()

/** Key 用户 ID，Value [SimpleUserInfo] */
private val userInfoCache: MutableMap<Int, SimpleUserInfo> = ConcurrentHashMap()

/** 清空会话列表 */
fun clearConversations() {
    // setValue is used here, so callers must be on the main thread.
    conversationList.value = emptyList()
}

/** 将个人信息转换为会话缓存信息 */
fun UserInfo.toSimpleUserInfo() = SimpleUserInfo(
    userId,
    nickName,
    profilePicture,
    realPersonStatus,
    gender,
    vipFlag,
    nobleLevel,
)

/** 内存缓存 / 硬盘缓存 / 网络请求，最后给会话插入用户信息 */
private suspend fun Conversation?.insertUserInfo() {
    // A null receiver is ignored.
    this ?: return
    val targetId = targetId.toIntOrNull()
    // Only positive numeric targetIds are looked up; built-in negative ids and non-numeric ids
    // keep their current title and avatar.
    if (targetId == null || targetId <= 0) return
    // 首先尝试从内存中读取
    userInfoCache[targetId]?.let { cacheUser ->
        logDebug { "Home ConversationList insertUserInfo ${this@insertUserInfo.targetId} cache ${cacheUser.nickName}" }
        conversationTitle = cacheUser.nickName // 用户昵称
        portraitUrl = cacheUser.profilePicture // 用户头像
        return
    }
    // 尝试从硬盘中读取
    File(getAppContext().filesDir, "simpleUser").apply { mkdirs() }.run {
        File(this, "$targetId.txt").run {
            // When nothing parses from the file, the lookup falls through to the network.
            val diskUser = readFileText().fromJson2<SimpleUserInfo>()
            if (diskUser != null) {
                logDebug { "Home ConversationList insertUserInfo ${this@insertUserInfo.targetId} diskUser ${diskUser.nickName}" }
                this@insertUserInfo.conversationTitle = diskUser.nickName
                this@insertUserInfo.portraitUrl = diskUser.profilePicture
                /** 内存缓存用户信息 */
                userInfoCache[targetId] = diskUser
                return
            }
            // 网络请求
            val netUser = suspendCancellableCoroutine<SimpleUserInfo?> { continuation ->
                getIoScope().launch(Dispatchers.IO) {
                    processRequest { api.quickMemberDetail(targetId) }.onSuccess { info ->
                        continuation.resume(info)
                    }.onFailure { err ->
                        logDebug {
                            "Home ConversationList insertUserInfo ${this@insertUserInfo?.targetId} netUser error ${err.code} ${err.message}"
                        }
                        continuation.resume(null)
                    }
                }
            }
            if (netUser != null) {
                logDebug { "Home ConversationList insertUserInfo ${this@insertUserInfo?.targetId} netUser ${netUser.nickName}" }
                this@insertUserInfo.conversationTitle = netUser.nickName
                this@insertUserInfo.portraitUrl = netUser.profilePicture
                // The result is stored in the file opened above and then in memory, so the next
                // lookup for this id stops at the memory tier.
                writeFileText(netUser.toJson2())
                userInfoCache[targetId] = netUser
            }
        }
    }
}

/** 根据消息，获取完整的会话详情，刷新通知 */
fun updateConversationByMessage(message: Message?) {
    if (message == null) return
    // The other party is the target when self sent the message, else the sender; e.g. self 7
    // sending to 9 gives 9, and 9 sending to 7 also gives 9.
    val conversationId =
        if (message.senderUserId == getSelfId().toString()) message.targetId else message.senderUserId
    RongCoreClient.getInstance().getConversation(
        Conversation.ConversationType.PRIVATE, conversationId,
        object : IRongCoreCallback.ResultCallback<Conversation?>() {
            override fun onSuccess(conversation: Conversation?) {
                if (conversation == null) return
                getIoScope().launch(Dispatchers.IO) {
                    conversation.insertUserInfo()
                    withContext(Dispatchers.Main) {
                        val conversations = getConversationListState()
                        val conversationList = getConversations().toMutableList()
                        val index = conversationList.indexOfFirst { it.targetId == conversation.targetId }
                        // Only an entry already in the list is replaced; an unseen conversation is
                        // not added, yet the list is still re-set and the trigger fired.
                        if (index >= 0) {
                            conversationList[index] = conversation
                        }
                        conversations.value = conversationList
                        getRefreshTrigger().value = Any()
                    }
                }
            }

            override fun onError(e: IRongCoreEnum.CoreErrorCode?) {
            }
        }
    )
}

/** 读取会话用户信息缓存（内存 / 硬盘） */
fun Int?.getCachedUserInfo(): SimpleUserInfo? {
    // Same memory-then-disk lookup as insertUserInfo but without the network step; a disk hit is
    // copied into memory.
    if (this == null) return null
    userInfoCache[this]?.let { return it }
    File(getAppContext().filesDir, "simpleUser").apply { mkdirs() }.run {
        File(this, "${this@getCachedUserInfo}.txt").run {
            readFileText().fromJson2<SimpleUserInfo>()?.also { userInfo ->
                userInfoCache[this@getCachedUserInfo] = userInfo
                return userInfo
            }
            return null
        }
    }
}

/** 根据个人信息，获取完整的会话详情，刷新通知 */
fun updateConversationByUserInfo(userInfo: UserInfo?) {
    if (userInfo == null) return
    // Acts only when the SDK returns a non-null private conversation for this user id.
    RongCoreClient.getInstance().getConversation(
        Conversation.ConversationType.PRIVATE, userInfo.userId.toString(),
        object : IRongCoreCallback.ResultCallback<Conversation?>() {
            override fun onSuccess(conversation: Conversation?) {
                if (conversation == null) return
                getIoScope().launch(Dispatchers.IO) {
                    // The new info is written to memory and disk first, so the following
                    // insertUserInfo finds it in memory and applies the fresh nickname and
                    // picture.
                    val simpleUserInfo = userInfo.toSimpleUserInfo()
                    getUserInfoCache()[userInfo.userId] = simpleUserInfo
                    File(getAppContext().filesDir, "simpleUser").apply { mkdirs() }.run {
                        File(this, "${userInfo.userId}.txt").run {
                            writeFileText(simpleUserInfo.toJson2())
                        }
                    }
                    conversation.insertUserInfo()
                    withContext(Dispatchers.Main) {
                        val conversations = getConversationListState()
                        val conversationList = getConversations().toMutableList()
                        val index = conversationList.indexOfFirst { it.targetId == conversation.targetId }
                        if (index >= 0) {
                            conversationList[index] = conversation
                        }
                        conversations.value = conversationList
                        getRefreshTrigger().value = Any()
                    }
                }
            }

            override fun onError(e: IRongCoreEnum.CoreErrorCode?) {
            }
        }
    )
}

/** 移除会话 */
fun removeConversation2(conversationId: String?) {
    if (conversationId == null) return
    RongCoreClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, conversationId, object : IRongCoreCallback.ResultCallback<Boolean?>() {
        // The entry leaves the shared list on any success callback, whatever Boolean the SDK
        // reports; an id not in the list leaves it unchanged but still fires the trigger.
        override fun onSuccess(aBoolean: Boolean?) {
            val conversations = getConversationListState()
            val conversationList = getConversations().toMutableList()
            val index = conversationList.indexOfFirst { it.targetId == conversationId }
            if (index >= 0) {
                conversationList.removeAt(index)
            }
            conversations.value = conversationList
            getRefreshTrigger().value = Any()
        }

        override fun onError(e: IRongCoreEnum.CoreErrorCode?) {}
    })
}

/** 获取会话列表 */
fun getConversations() = getConversationList()

/** 获取会话列表状态 */
fun getConversationListState() = conversationList

/** 获取会话列表，未设置时为空列表 */
fun getConversationList() = conversationList.value ?: emptyList()

/** 获取用户信息缓存 */
fun getUserInfoCache() = userInfoCache

/** 获取会话刷新通知 */
fun getRefreshTrigger() = refreshTrigger
