/*
 * Keeps a shared list of private conversations and fills in each one's title and portrait from
 * user info, looked up first in an in-memory map, then in a per-user JSON file under
 * filesDir/simpleUser, then over the network. The two update functions fetch a conversation from
 * RongCoreClient and enrich it with insertUserInfo on appScope with Dispatchers.g1(). They then
 * switch to Dispatchers.mM() to replace the matching entry in conversationList and post a fresh
 * object to conversationSignal. removeConversation and refreshConversations edit the same list.
 * Every path shares the map and the disk files, so a user stored by one path is reused by the
 * others.
 */
package az.tas.maple.content.conversation

import az.tas.maple.getApi
import az.tas.maple.getSelfId
import az.tas.maple.hc.Dispatchers
import az.tas.maple.model.SimpleUserInfo
import az.tas.maple.model.UserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.MutableLiveData

import core.appContext
import core.appScope
import core.fromJson
import core.log
import core.readFileText
import core.toJson
import core.writeFileText

import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.io.File
import java.util.LinkedHashMap

import kotlin.coroutines.resume

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Each list edit here, except refreshConversations, sets a newly created Any(); because Any
 * compares by identity, every post differs from the last, and the value itself carries no data.
 */
val conversationSignal: MutableLiveData<Any?> = MutableLiveData()

/**
 * Null until first assigned; reads go through getConversationsOrDefault, which treats null as an
 * empty list.
 */
private val conversationList: MutableLiveData<List<Conversation>?> = MutableLiveData()

/**
 * The memory tier of the lookup, keyed by numeric user id; disk hits, network results and
 * updateConversationByUserInfo all write into it.
 */
val userInfoCache: MutableMap<Int, SimpleUserInfo> = LinkedHashMap()

/**
 * Arguments are positional, so their order must match SimpleUserInfo's constructor parameters.
 */
fun UserInfo.toSimpleUserInfo(): SimpleUserInfo {
    return SimpleUserInfo(
        userId,
        nickName,
        profilePicture,
        realPersonStatus,
        gender,
        vipFlag,
        nobleLevel
    )
}

private suspend fun insertUserInfo(conversation: Conversation?) {
    if (conversation == null) return
    // Only positive numeric target ids are looked up: "abc" gives null and "0" fails the next
    // check, so such conversations keep their existing title and portrait.
    val userId = conversation.targetId.toIntOrNull() ?: return
    if (userId <= 0) return
    
    val cachedUser = userInfoCache[userId]
    if (cachedUser != null) {
        log { "Home ConversationList insertUserInfo ${conversation.targetId} cache ${cachedUser.nickName}" }
        conversation.conversationTitle = cachedUser.nickName
        conversation.portraitUrl = cachedUser.profilePicture
    } else {
        val file = File(appContext().filesDir, "simpleUser")
        file.mkdirs()
        // One file per user, e.g. user 42 maps to filesDir/simpleUser/42.txt; getCachedUserInfo
        // and updateConversationByUserInfo build the same path.
        val diskFile = File(file, "$userId.txt")
        
        // Any non-null parse counts as a disk hit and is copied into the map, so the next lookup
        // for this id skips the file.
        val diskUser = fromJson(readFileText(diskFile), SimpleUserInfo::class.java)
        if (diskUser != null) {
            log { "Home ConversationList insertUserInfo ${conversation.targetId} diskUser ${diskUser.nickName}" }
            conversation.conversationTitle = diskUser.nickName
            conversation.portraitUrl = diskUser.profilePicture
            userInfoCache[userId] = diskUser
            return
        }
        
        // Fetch on the app scope and suspend until the request succeeds (user) or fails (null)
        val networkUser = suspendCancellableCoroutine<SimpleUserInfo?> { continuation ->
            appScope().launch(Dispatchers.g1()) {
                // The caller stays suspended until one of the two callbacks below resumes it, with
                // the user or with null.
                processRequest {
                    getApi().getSimpleUserInfo(userId)
                }.onSuccess {
                    continuation.resume(it)
                }.onFailure {
                    log { "Home ConversationList insertUserInfo ${conversation.targetId} netUser error ${it.code} ${it.message}" }
                    continuation.resume(null)
                }
            }
        }
        
        // On failure nothing is changed or stored, so the next call for this id tries the network
        // again.
        if (networkUser != null) {
            log { "Home ConversationList insertUserInfo ${conversation.targetId} netUser ${networkUser.nickName}" }
            conversation.conversationTitle = networkUser.nickName
            conversation.portraitUrl = networkUser.profilePicture
            // Storing to both disk and memory lets later calls, including getCachedUserInfo, find
            // this user without a request.
            writeFileText(diskFile, toJson(networkUser))
            userInfoCache[userId] = networkUser
        }
    }
}

/**
 * Refreshes the conversation with the other party of a message, e.g. with self id 7, a message
 * from "7" to "12" and a message from "12" both select "12".
 */
fun updateConversationByMessage(message: Message?) {
    if (message == null) return
    
    // The self id is compared as a string because senderUserId is a String.
    val targetId = if (message.senderUserId == getSelfId().toString()) {
        message.targetId
    } else {
        message.senderUserId
    }
    
    RongCoreClient.getInstance().getConversation(
        io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
        targetId,
        object : IRongCoreCallback.ResultCallback<io.rong.imlib.model.Conversation?>() {
            override fun onSuccess(conversation: io.rong.imlib.model.Conversation?) {
                if (conversation == null) return
                
                appScope().launch(Dispatchers.g1()) {
                    insertUserInfo(conversation)
                    
                    withContext(Dispatchers.mM()) {
                        val currentList = getConversationsOrDefault()
                        val mutableList = currentList.toMutableList()
                        // Conversations not already in the list are not added; in that case the
                        // same entries are posted again and the signal still fires.
                        val index = mutableList.indexOfFirst { it.targetId == conversation.targetId }
                        if (index >= 0) {
                            mutableList[index] = conversation
                        }
                        conversationList.value = mutableList
                        conversationSignal.value = Any()
                    }
                }
            }
            
            // Errors leave the list and signal untouched.
            override fun onError(code: IRongCoreEnum.CoreErrorCode?) {
                // No-op
            }
        }
    )
}

/**
 * Checks only memory and disk and never the network; it returns null when neither tier has the
 * user, and loads a disk hit into the map.
 */
fun getCachedUserInfo(userId: Int?): SimpleUserInfo? {
    if (userId == null) return null
    
    val cached = userInfoCache[userId]
    if (cached != null) return cached
    
    val file = File(appContext().filesDir, "simpleUser")
    file.mkdirs()
    val diskFile = File(file, "$userId.txt")
    
    val diskUser = fromJson(readFileText(diskFile), SimpleUserInfo::class.java)
    if (diskUser != null) {
        userInfoCache[userId] = diskUser
        return diskUser
    }
    
    return null
}

private fun getConversationsOrDefault(): List<Conversation> {
    return conversationList.value ?: emptyList()
}

/**
 * Stores the given user as the source of truth for its id, then reapplies it to that user's
 * private conversation.
 */
fun updateConversationByUserInfo(user: UserInfo?) {
    if (user == null) return
    
    RongCoreClient.getInstance().getConversation(
        io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
        user.userId.toString(),
        object : IRongCoreCallback.ResultCallback<io.rong.imlib.model.Conversation?>() {
            override fun onSuccess(conversation: io.rong.imlib.model.Conversation?) {
                if (conversation == null) return
                
                appScope().launch(Dispatchers.g1()) {
                    val simpleUser = user.toSimpleUserInfo()
                    // Writing the map before insertUserInfo means that call hits memory, so the
                    // title and portrait come from this user with no network request.
                    userInfoCache[user.userId] = simpleUser
                    
                    val file = File(appContext().filesDir, "simpleUser")
                    file.mkdirs()
                    val userFile = File(file, "${user.userId}.txt")
                    writeFileText(userFile, toJson(simpleUser))
                    
                    insertUserInfo(conversation)
                    
                    withContext(Dispatchers.mM()) {
                        val currentList = getConversationsOrDefault()
                        val mutableList = currentList.toMutableList()
                        val index = mutableList.indexOfFirst { it.targetId == conversation.targetId }
                        if (index >= 0) {
                            mutableList[index] = conversation
                        }
                        conversationList.value = mutableList
                        conversationSignal.value = Any()
                    }
                }
            }
            
            override fun onError(code: IRongCoreEnum.CoreErrorCode?) {
                // No-op
            }
        }
    )
}

/**
 * Empties the list without setting conversationSignal.
 */
fun refreshConversations() {
    conversationList.value = emptyList()
}

fun removeConversation(targetId: String?) {
    if (targetId == null) return
    
    RongCoreClient.getInstance().removeConversation(
        io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
        targetId,
        object : IRongCoreCallback.ResultCallback<Boolean?>() {
            // Runs for any success callback, whatever the Boolean holds, and drops only the first
            // local entry with this targetId.
            override fun onSuccess(success: Boolean?) {
                val currentList = getConversationsOrDefault()
                val mutableList = currentList.toMutableList()
                val index = mutableList.indexOfFirst { it.targetId == targetId }
                if (index >= 0) {
                    mutableList.removeAt(index)
                }
                conversationList.value = mutableList
                conversationSignal.value = Any()
            }
            
            override fun onError(code: IRongCoreEnum.CoreErrorCode?) {
                // No-op
            }
        }
    )
}
