package melnovio.tenacity.tas.content.conversation

import androidx.lifecycle.MutableLiveData
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.SimpleUserInfo
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.fromJson2
import core.getAppContext
import core.getIoScope
import core.logDebug
import core.readFileText
import core.toJson2
import core.writeFileText
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** 私聊会话刷新 */
private val refreshTrigger = MutableLiveData<Any?>()

/** 私聊会话列表 */
private val conversationList = MutableLiveData<List<Conversation>>()

/** Key 用户 ID，Value [SimpleUserInfo] */
private val userInfoCache = mutableMapOf<Int, SimpleUserInfo>()

/** 清空会话列表 */
fun clearConversations() {
    // Only the list is emptied. The user info caches in memory and on disk stay in place.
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
    // Looks up the peer in three tiers: memory, then the on-disk JSON file, then the network. Each
    // hit fills the conversation title and portrait and stops there.
    this ?: return
    // A non-numeric, zero or negative target ID leaves the conversation untouched and skips every
    // cache tier.
    val targetId = targetId.toIntOrNull()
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
                    // Both outcomes resume the continuation, so the coroutine never stays
                    // suspended waiting on this request.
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
            // On network failure nothing is written to either cache. The next call tries the
            // request again.
            if (netUser != null) {
                logDebug { "Home ConversationList insertUserInfo ${this@insertUserInfo?.targetId} netUser ${netUser.nickName}" }
                this@insertUserInfo.conversationTitle = netUser.nickName
                this@insertUserInfo.portraitUrl = netUser.profilePicture
                // The receiver here is the "<targetId>.txt" file, so the disk copy is written only
                // after a successful network fetch.
                writeFileText(netUser.toJson2())
                userInfoCache[targetId] = netUser
            }
        }
    }
}

/** 根据消息，获取完整的会话详情，刷新通知 */
fun updateConversationByMessage(message: Message?) {
    if (message == null) return
    // A conversation is keyed by the other party. If the current user sent the message, that party
    // is the target; otherwise it is the sender.
    val conversationId =
        if (message.senderUserId == getSelfId().toString()) message.targetId else message.senderUserId
    RongCoreClient.getInstance().getConversation(
        Conversation.ConversationType.PRIVATE, conversationId,
        object : IRongCoreCallback.ResultCallback<Conversation?>() {
            override fun onSuccess(conversation: Conversation?) {
                if (conversation == null) return
                getIoScope().launch(Dispatchers.IO) {
                    conversation.insertUserInfo()
                    // The user info is resolved on the IO dispatcher first. The list and trigger
                    // are then changed on Main.
                    withContext(Dispatchers.Main) {
                        val conversations = getConversationListState()
                        val conversationList = getConversations().toMutableList()
                        val index = conversationList.indexOfFirst { it.targetId == conversation.targetId }
                        // Only a conversation already in the list is replaced; an unknown one is
                        // not added. The list and trigger are republished either way.
                        if (index >= 0) {
                            conversationList[index] = conversation
                        }
                        conversations.value = conversationList
                        // A fresh object each time gives observers a distinct value on every
                        // refresh.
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
    // Reads the memory and disk caches only and never calls the network. A disk hit is copied into
    // memory, and a miss returns null.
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
    RongCoreClient.getInstance().getConversation(
        Conversation.ConversationType.PRIVATE, userInfo.userId.toString(),
        object : IRongCoreCallback.ResultCallback<Conversation?>() {
            override fun onSuccess(conversation: Conversation?) {
                if (conversation == null) return
                getIoScope().launch(Dispatchers.IO) {
                    val simpleUserInfo = userInfo.toSimpleUserInfo()
                    // Both caches are filled before insertUserInfo runs, so it takes the memory
                    // tier and makes no network request.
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
        // The local entry is removed whenever the callback succeeds, whatever the returned Boolean
        // holds.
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
