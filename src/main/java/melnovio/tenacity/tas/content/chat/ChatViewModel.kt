/*
 * Backs a one-to-one chat screen for the user given as uid. It pages message history from RtmSDK
 * into Paging 3 and copies every loaded page into the messages LiveData. It also loads the peer's
 * profile and relationship on background coroutines. Each page load queries 40 messages, then
 * queries one message at the page's last id to decide whether another page exists. Text, image,
 * video and voice sends are inserted into RongCoreClient storage as outgoing messages with SENDING
 * status, and per-type callback objects take over from there.
 */
package melnovio.tenacity.tas.content.chat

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
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.AppGiftMessage
import melnovio.tenacity.tas.model.AppImageMessage
import melnovio.tenacity.tas.model.AppVideoMessage
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.UserRelationshipInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.RtmSDK
import core.getAppContext
import core.getIoScope
import core.formatDateSlash
import core.formatDateTimeFull
import core.fromJson2
import core.getImageDetails
import core.logDebug
import core.logError
import core.readFileText
import core.toContentUri
import core.toJson2
import core.getVideoDetails
import core.writeFileText
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage
import io.rong.message.TextMessage
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * uid, as a string, is the conversation target for every history query, while the send methods
 * address the productId they receive, so uid plays no part in sending.
 */
class ChatViewModel(val uid: Int) : ViewModel() {

    // 加载状态
    val loadingState = MutableLiveData<Boolean>()

    // 消息列表
    val messages = MutableLiveData<List<Message>>()

    // 发送状态
    private val sending = MutableLiveData<Boolean>()

    /**
     * pageSize 1 is not used by the source, which always queries 40 messages plus one lookahead.
     * getRefreshKey and prevKey are always null, so a refresh restarts from the first page and
     * paging runs in one direction only.
     */
    val pagingData: LiveData<PagingData<Message>> = Pager(
        config = PagingConfig(
            pageSize = 1
        ),
        initialKey = null,
        pagingSourceFactory = { dataSource() }
    ).liveData

    // 用户信息加载状态
    val userInfoLoading = MutableLiveData<Boolean>()

    // 用户信息
    val userInfo = MutableLiveData<UserInfo>()

    // 用户关系加载状态
    private val relationshipLoading = MutableLiveData<Boolean>()

    // 用户关系
    val relationship = MutableLiveData<UserRelationshipInfo>()

    val userId: Int get() = uid

    /**
     * Snapshot of the messages value, or an empty list before any page has been stored.
     */
    val messagesOf: List<Message> get() = currentMessages()

    suspend fun takeOneOf(key: Int?): Message? = takeOne(key)

    /**
     * Builds a ChatViewModel for the given uid whatever modelClass is asked for; the unchecked
     * cast holds only when ChatViewModel is requested.
     */
    class ChatViewModelFactory(private val uid: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ChatViewModel(uid) as T
    }

    /**
     * Publishes the cached profile first and the network result second, so userInfo observers may
     * receive two values. userInfoLoading goes false only after the request settles, whether it
     * succeeds or fails.
     */
    fun requestUserInfo() {
        logDebug { "ChatViewModel uid $uid requestUserInfo" }
        // 设置加载状态
        userInfoLoading.postValue(true)

        getIoScope().launch(Dispatchers.IO) {
            val userCacheDir = File(getAppContext().filesDir, "user")
            userCacheDir.mkdirs()
            // The cache is one file per uid under filesDir/user, and mkdirs lets the first write
            // succeed before that directory exists.
            val userCacheFile = File(userCacheDir, "$uid.txt")

            // 先尝试从缓存读取数据
            fromJson2(userCacheFile.readFileText(), UserInfo::class.java)?.let {
                // 切换到主线程更新
                withContext(Dispatchers.Main) {
                    // postValue still queues the update even inside the Main context, so the
                    // cached value can arrive after this coroutine has moved on to the request.
                    userInfo.postValue(it)
                }
            }

            // 在异步环境中处理请求结果
            processRequest {
                fetchUserInfo(this@ChatViewModel)
            }.onSuccess { auth ->
                userCacheFile.writeFileText(auth.toJson2())
                userInfo.postValue(auth)
            }.onFailure {
                // On failure userInfo falls back to the cached profile, or null when none exists.
                userInfo.postValue(fromJson2(userCacheFile.readFileText(), UserInfo::class.java))
            }
            userInfoLoading.postValue(false)
        }
    }

    /**
     * Follows the same pattern as requestUserInfo but without a cache, and failure publishes null,
     * so relationship observers must accept null.
     */
    fun requestUserRelationship() {
        logDebug { "ChatViewModel uid $uid requestUserRelationship" }
        // 设置加载状态
        relationshipLoading.postValue(true)
        getIoScope().launch(Dispatchers.IO) {
            // 在异步环境中处理请求结果
            processRequest {
                fetchUserRelationship()
            }.onSuccess { auth ->
                relationship.postValue(auth)
            }.onFailure {
                relationship.postValue(null)
            }
            relationshipLoading.postValue(false)
        }
    }

    // 消息列表加载
    internal suspend fun requestByKey(key: Int): List<Message> {
        logDebug { "RequestByKeyLog for key=$key" }
        // Turns the SDK callback into a suspend call. On failure it resumes with an empty list,
        // which the pager cannot tell apart from an empty history and treats as the end of paging.
        return suspendCancellableCoroutine { continuation ->
            getIoScope().launch(Dispatchers.IO) {
                RtmSDK.instance.getHistoryMessages2(uid.toString(), key, 40, object : IResultBack<List<Message>>  {
                    override fun onSuccess(result: List<Message>) {
                        continuation.resume(result)
                    }

                    override fun onFailure(throwable: Throwable) {
                        super.onFailure(throwable)
                        throwable.printStackTrace()
                        continuation.resume(emptyList())
                    }
                })
            }
        }
    }

    private fun dataSource() = object : PagingSource<Int, Message>() {
        override fun getRefreshKey(state: PagingState<Int, Message>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Message> {
            // A null key marks the first load or a refresh. It is sent to the SDK as -1, while
            // params.key stays null for the replace-or-append check below.
            val key = params.key ?: -1
            // 加载当前页消息
            val list = requestByKey(key)
            // Debug logging only: isOwnMessage's result goes into the log line and filters
            // nothing.
            list.forEach { message ->
                val sb = StringBuilder()
                sb.append(isOwnMessage(message))
                logDebug { "ChatViewModel message ${message.messageId} ${message.content.javaClass.simpleName} ${message.content?.let { RtmSDK.instance.getMessageSummary(it) }} ${message.sentTime.formatDateSlash()} ${message.sentTime.formatDateTimeFull()} $sb" }
            }
            // Each page is appended to the messages LiveData as well as returned to Paging. The
            // first page of a load or refresh replaces the list; the value is set on the main thread.
            withContext(Dispatchers.Main) {
                // Example: a first load stores its 40 messages, and a later load with key 1200
                // adds its messages after them.
                messages.value = if (params.key == null) list else currentMessages() + list
            }

            // 取更早的一条消息，判断是否还有下一页
            val next = takeOne(list.lastOrNull()?.messageId)
            next?.let { message ->
                val sb = StringBuilder()
                sb.append(isOwnMessage(message))
                logDebug { "ChatViewModel message ${message.messageId} ${message.content.javaClass.simpleName} ${message.content?.let { RtmSDK.instance.getMessageSummary(it) }} ${message.sentTime.formatDateSlash()} ${message.sentTime.formatDateTimeFull()} $sb" }
            }
            return LoadResult.Page(
                data = list,
                prevKey = null,
                nextKey = if (next == null) null else list.lastOrNull()?.messageId
            )
        }
    }

    // 发送文本消息
    fun sendTextMessage(productId: Int, content: String) {
        // 尝试自动回复请求
        tryAutoReplyAppStoreAuditUsers(productId)
        // 创建本地消息
        val conversationType = Conversation.ConversationType.PRIVATE
        // The message is built only so its content can be handed to the insert.
        // tryAutoReplyAppStoreAuditUsers is called before anything is inserted.
        val localMessage = Message.obtain(productId.toString(), conversationType, TextMessage.obtain(content))

        // The message is inserted into local storage as outgoing, with status SENDING and the
        // current time.
        RongCoreClient.getInstance().insertOutgoingMessage(
            conversationType,
            productId.toString(),
            Message.SentStatus.SENDING,
            localMessage.content,
            System.currentTimeMillis(),
            SendTextMessageCallback(productId, content, this)
        )
    }

    // 发送图片消息
    fun sendImageMessage(productId: Int, localImagePath: String) {
        // An empty path returns without inserting anything or changing any LiveData.
        if(localImagePath.isEmpty()) return
        // The image's width and height go into AppImageMessage, and the callback receives them
        // again as a pair.
        val size = localImagePath.getImageDetails()
        val width = size.first
        val height = size.second
        logDebug {
            val sb = StringBuilder()
            sb.append("ChatViewModel image")
            sb.append(" ").append(width)
            sb.append(" ").append(height)
            sb.append(" ").append(localImagePath)
            "$sb"
        }
        // 创建本地消息
        val conversationType = Conversation.ConversationType.PRIVATE
        val imageContent = AppImageMessage(localImagePath, width, height)
        val localMessage = Message.obtain(productId.toString(), conversationType, imageContent)

        // 插入本地消息
        RongCoreClient.getInstance().insertOutgoingMessage(
            conversationType,
            productId.toString(),
            Message.SentStatus.SENDING,
            localMessage.content,
            System.currentTimeMillis(),
            SendImageCallback(localImagePath, width to height, productId, this)
        )
    }

    // 发送视频消息
    fun sendVideoMessage(productId: Int, localVideoPath: String) {
        // Same early return and dimension lookup as for images, using the video's metadata.
        if(localVideoPath.isEmpty()) return
        val metadata = localVideoPath.getVideoDetails()
        val width = metadata.first
        val height = metadata.second
        logDebug {
            val sb = StringBuilder()
            sb.append("ChatViewModel video")
            sb.append(" ").append(width)
            sb.append(" ").append(height)
            sb.append(" ").append(localVideoPath)
            "$sb"
        }
        // 创建本地消息
        val conversationType = Conversation.ConversationType.PRIVATE
        val videoContent = AppVideoMessage(
            localVideoPath,
            width,
            height
        )

        val localMessage = Message.obtain(productId.toString(), conversationType, videoContent)

        // 插入本地消息
        RongCoreClient.getInstance().insertOutgoingMessage(
            conversationType,
            productId.toString(),
            Message.SentStatus.SENDING,
            localMessage.content,
            System.currentTimeMillis(),
            SendVideoMessageCallback(localVideoPath, width, height, productId, this)
        )
    }

    // 发送语音消息
    fun sendVoiceMessage(productId: Int, data: Pair<File, Int>) {
        // 创建本地消息
        val conversationType = Conversation.ConversationType.PRIVATE
        // The Int from the pair is the second argument to HQVoiceMessage.obtain. The whole pair,
        // file included, also goes to SendVoiceMessageCallback.
        val extra = data.second
        val voiceMessage =  HQVoiceMessage.obtain(data.first.toContentUri(), extra)
        val localMessage = Message.obtain(productId.toString(),conversationType,voiceMessage)
        // 插入本地消息
        RongCoreClient.getInstance().insertOutgoingMessage(
            conversationType,
            productId.toString(),
            Message.SentStatus.SENDING,
            localMessage.content,
            System.currentTimeMillis(),
            SendVoiceMessageCallback(data, productId, this)
        )
    }

    // 判断消息是否是当前用户发送的礼物消息
    internal fun isOwnMessage(message: Message): Boolean {
        // 获取消息内容类型名称
        val messageContentType = message.content?.javaClass?.simpleName

        // Matching by simple name also accepts content classes named AppGiftMessage that are not
        // this type. Null content fails both checks, and any non-gift message yields false whoever
        // sent it.
        val isGiftMessage = message.content is AppGiftMessage ||
                            messageContentType == "AppGiftMessage"

        // 礼物消息再根据发送者ID判断
        return isGiftMessage && message.senderUserId == getSelfId()?.toString()
    }

    /**
     * load writes messages only on the main thread, so its appends there build on the latest
     * stored list.
     */
    private fun currentMessages(): List<Message> {
        return messages.value ?: emptyList()
    }

    private suspend fun takeOne(key: Int?): Message? {
        // A null key, as from an empty page, returns null without a query, which load reads as no
        // next page.
        if(key == null) return null
        return suspendCancellableCoroutine { continuation ->
            // 请求历史消息
            getIoScope().launch(Dispatchers.IO) {
                RtmSDK.instance.getHistoryMessages2(uid.toString(), key, 1, object : IResultBack<List<Message>>  {
                    override fun onSuccess(result: List<Message>) {
                        result?.let { list->
                            list.forEach { message ->
                                // 加载消息
                                logDebug { "ChatViewModel message loadMessages ${message.messageId} ${message.content.javaClass.simpleName} ${message.content?.let { RtmSDK.instance.getMessageSummary(it) }} ${message.sentTime.formatDateSlash()} ${message.sentTime.formatDateTimeFull()}" }
                            }
                        }
                        continuation.resume(result?.firstOrNull())
                    }

                    override fun onFailure(throwable: Throwable) {
                        super.onFailure(throwable)
                        logDebug { "ChatViewModel message loadMessages $throwable" }
                        throwable?.printStackTrace()
                        // Failure resumes with null, so a failed lookahead also ends paging.
                        continuation.resume(null)
                    }
                })
            }
        }
    }
}

/**
 * Public wrapper that exposes the internal 40-message history query.
 */
suspend fun fetchMessagesByKeyOf(viewModel: ChatViewModel, key: Int): List<Message> = viewModel.requestByKey(key)

fun isOwnMessageOf(viewModel: ChatViewModel, message: Message): Boolean = viewModel.isOwnMessage(message)
