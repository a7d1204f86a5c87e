/*
 * Backs a screen of stored common phrases by fetching the list and by adding, deleting and sending
 * a phrase. Each method launches a coroutine in the scope from getIoScope on the IO dispatcher and
 * returns without waiting for it. Results reach the UI only through the LiveData fields, which are
 * always written after switching to the main thread, as LiveData.value requires, so callers
 * observe these fields rather than awaiting the call.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.CommonWords
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import core.getIoScope

class CommonWordsViewModel : ViewModel() {
    val phraseList = MutableLiveData<List<CommonWords>>()
    /**
     * Raised by both the list fetch and the delete, so a single indicator covers both operations.
     */
    val deleteLoading = MutableLiveData<Boolean>()
    /**
     * Shared by add and delete, so an observer cannot tell from this value alone which of the two
     * operations finished.
     */
    val operationSucceeded = MutableLiveData<Boolean>()
    val addLoading = MutableLiveData<Boolean>()


    suspend fun getCommonPhrases(type: Int) {
        getIoScope().launch(Dispatchers.IO) {
            processRequest {
                // The flag is raised inside the request block, right before the API call, and each
                // outcome branch lowers it again.
                withContext(Dispatchers.Main){ deleteLoading.value = true }
                api.commonPhraseList(type)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    phraseList.value = it
                    deleteLoading.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main){
                    deleteLoading.value = false
                }
            }
        }
    }

    suspend fun deleteCommonPhrase(id: Int) {
        getIoScope().launch(Dispatchers.IO) {
            processRequest {
                withContext(Dispatchers.Main){ deleteLoading.value = true }
                api.deleteCommonPhrase(id)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    operationSucceeded.value = true
                    deleteLoading.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main){
                    operationSucceeded.value = false
                    deleteLoading.value = false
                }
            }
        }
    }

    suspend fun addCommonPhrase(phraseContent: String) {
        getIoScope().launch(Dispatchers.IO) {
            processRequest {
                withContext(Dispatchers.Main){ addLoading.value = true }
                api.createCommonPhrase(phraseContent)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    operationSucceeded.value = true
                    addLoading.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main){
                    operationSucceeded.value = false
                    addLoading.value = false
                }
            }
        }
    }

    /**
     * Only issues the request; no LiveData field changes on either success or failure.
     */
    suspend fun sendCommonPhrases(sendPhrase:String,chatMemberId:String) {
        getIoScope().launch(Dispatchers.IO) {
            processRequest {
                api.sendPhrase(sendPhrase,chatMemberId)
            }
        }
    }



}
