/*
 * Holds four user lists (explore, new member, contact and beauty), each exposed as Paging 3 data
 * turned into LiveData, with a MutableLiveData cache of the loaded users and a pending flag. For
 * the three sources shown here, a refresh reuses the cached list while the flag is true and the
 * cache is not empty; otherwise it fetches page 1. An append fetches the next page with a (page,
 * last userId) key and adds it to the cache. The requestByKey functions turn the callback-style
 * page loaders into suspend calls. The hello functions send a greeting only when the account's own
 * gender matches, then post helloEvent on the main thread.
 */
package melnovio.tenacity.tas.content.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.launch
import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData
import melnovio.tenacity.a1.LoadingIndicator
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo
import androidx.lifecycle.MutableLiveData
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class ExploreViewModel : ViewModel() {

    /**
     * Runs in viewModelScope, so the job is cancelled when the view model is cleared. It runs the
     * request, then either the success handler for this userId or the failure handler.
     */
    fun sayHelloByGirl(userId: Int, helloId: Int) {
        viewModelScope.launch {
            val requestResult = processRequest { sayHelloByGirlRequest(userId, helloId) }
            val successResult = requestResult.onSuccess { sayHelloByGirlSuccess(userId = userId) }
            successResult.onFailure { sayHelloByGirlFailure() }
        }
    }

    val loading = MutableLiveData<Boolean>()

    val exploreUsersLiveData = MutableLiveData<List<UserInfo>>()
    /**
     * Returns an empty list while the LiveData has no value yet, so readers never get null.
     */
    val exploreUsers: List<UserInfo>
        get() = exploreUsersLiveData.getValue() ?: emptyList()
    /**
     * Starts true and is only set to false by clearFirstLoad in this class.
     */
    var firstLoad = true
    /**
     * PagingConfig(1) gives a page size of 1. Because dataSource is a getter, each new paging
     * generation gets its own ExploreDataSource, and Pager requires a fresh PagingSource for every
     * generation.
     */
    val explorePagingData: LiveData<PagingData<UserInfo>> = Pager(PagingConfig(1)) { dataSource }.liveData

    val newMemberLoading = MutableLiveData<Boolean>()
    val newMemberUsersLiveData = MutableLiveData<List<UserInfo>>()
    val newMemberUsers: List<UserInfo>
        get() = newMemberUsersLiveData.getValue() ?: emptyList()
    /**
     * While true, a refresh may return the cached newMemberUsers. NewMemberDataSource sets it back
     * to true after every refresh, so only a clearNewMemberPending call just before a refresh
     * forces page 1 to be refetched.
     */
    var newMemberPending = true
    val newMemberPagingData: LiveData<PagingData<UserInfo>> =
        Pager(config = PagingConfig(1),
            pagingSourceFactory = { dataSourceNewMember }).liveData

    val contactLoading = MutableLiveData<Boolean>()
    val contactUsersLiveData = MutableLiveData<List<UserInfo>>()
    val contactUsers: List<UserInfo>
        get() = contactUsersLiveData.getValue() ?: emptyList()
    var contactPending = true
    val contactPagingData: LiveData<PagingData<UserInfo>> =
        Pager(config = PagingConfig(1),
            pagingSourceFactory = { dataSourceContactMember }).liveData

    val beautyLoading = MutableLiveData<Boolean>()
    val beautyUsersLiveData = MutableLiveData<List<UserInfo>>()
    val beautyUsers: List<UserInfo>
        get() = beautyUsersLiveData.getValue() ?: emptyList()
    var beautyPending = true
    val beautyPagingData: LiveData<PagingData<UserInfo>> =
        Pager(config = PagingConfig(1),
            pagingSourceFactory = { dataSourceBeautyMemberList }).liveData

    /**
     * The caller stays suspended until requestByKeyPage resumes the continuation it is handed. If
     * the loader never resumes it, the caller waits until it is cancelled. The loader runs in the
     * IO scope, not the caller's scope.
     */
    suspend fun requestByKey(page: Int, lastId: Int?): List<UserInfo> {
        return suspendCancellableCoroutine<List<UserInfo>> { coroutine ->
            logDebug { "requestByKey page=$page lastId=$lastId" }
            getIoScope().launch(Dispatchers.IO) {
                requestByKeyPage(page, this@ExploreViewModel, lastId, coroutine)
            }
        }
    }

    suspend fun requestByKeyBeautyMemberList(page: Int, lastId: Int?): List<UserInfo> {
        return suspendCancellableCoroutine<List<UserInfo>> { coroutine ->
            logDebug { "requestByKeyBeautyMemberList page=$page lastId=$lastId" }
            getIoScope().launch(Dispatchers.IO) {
                requestByKeyBeautyMemberListPage(page, this@ExploreViewModel, lastId, coroutine)
            }
        }
    }

    suspend fun requestByKeyContactMember(page: Int, lastId: Int?): List<UserInfo> {
        return suspendCancellableCoroutine<List<UserInfo>> { coroutine ->
            logDebug { "requestByKeyContactMember page=$page lastId=$lastId" }
            getIoScope().launch(Dispatchers.IO) {
                requestContactMemberPage(this@ExploreViewModel, page, lastId, coroutine)
            }
        }
    }

    suspend fun requestByKeyNewMember(page: Int, lastId: Int?): List<UserInfo> {
        return suspendCancellableCoroutine<List<UserInfo>> { coroutine ->
            logDebug { "requestByKeyNewMember page=$page lastId=$lastId" }
            getIoScope().launch(Dispatchers.IO) {
                // Unlike the other three loaders, requestNewMemberPage is not given this view
                // model, only the page, the cursor and the continuation.
                requestNewMemberPage(page, lastId, coroutine)
            }
        }
    }

    /**
     * Receives the id of the user who was greeted, set after the request finishes.
     */
    val helloEvent = MutableLiveData<Any>()

    /**
     * Only gender 1 accounts can send this. A null user or any other gender returns before
     * anything runs, and helloEvent gets the user id only after sayHelloByBoy returns.
     */
    fun sayHelloToBoy(user: Int?) {
        user ?: return
        if (loadSelfInfo()?.gender != 1) return
        LoadingIndicator.get().setValue(user)
        // Uses the Main dispatcher so helloEvent.setValue, which must run on the main thread, can
        // be called directly.
        getIoScope().launch(Dispatchers.Main) {
            sayHelloByBoy(user).also {
                helloEvent.setValue(user)
            }
        }
    }

    /**
     * Needs own gender 2, and a null girl returns before anything runs. The loading indicator gets
     * the girl's id first. helloEvent is set after the success or failure handler, so it fires
     * whichever way the request ends.
     */
    fun sayHelloToGirl(girl: Int?, boy: Int) {
        girl ?: return
        if (loadSelfInfo()?.gender != 2) return
        LoadingIndicator.get().setValue(girl)
        getIoScope().launch(Dispatchers.Main) {
            processRequest { sayHelloByGirlRequest(girl, boy) }
                .onSuccess { sayHelloByGirlSuccess(userId = girl) }
                .onFailure { sayHelloByGirlFailure() }
            helloEvent.setValue(girl)
        }
    }

    /**
     * The paging key is a (page, last userId) pair. The refresh result, and every appended page,
     * are also mirrored into the view model's new-member cache.
     */
    class NewMemberDataSource(
        val exploreViewModel: ExploreViewModel,
    ) : PagingSource<Pair<Int, Int?>, UserInfo>() {
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, UserInfo>): Pair<Int, Int?>? {
            // Always restarts at page 1 with no cursor, so an invalidation reloads from the top
            // whatever the scroll position was.
            return 1 to null
        }

        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, UserInfo> {
            return when (params) {
                is LoadParams.Refresh -> {
                    // reuse the cached list while it is still valid, otherwise load the first page
                    val resultList = if (exploreViewModel.newMemberPending) {
                        exploreViewModel.newMemberUsers
                    } else {
                        null
                    }.let {
                        // A null result (pending false) or an empty cache both fall through to the
                        // network. For example, pending is true but nothing is cached yet, so page
                        // 1 is requested anyway.
                        if (it.isNullOrEmpty()) {
                            exploreViewModel.requestByKeyNewMember(1, null)
                        } else {
                            it
                        }
                    }
                    // The cache is replaced with a copy of the refresh result, and the loading
                    // flag is cleared even when the list is empty.
                    resultList.toMutableList().also {
                        exploreViewModel.newMemberUsersLiveData.setValue(it)
                        exploreViewModel.newMemberLoading.setValue(false)
                    }
                    exploreViewModel.newMemberPending = true
                    checkBoyList(resultList)
                    // nextKey is always page 2, with the cache's last userId as cursor. For
                    // example, refreshed ids 10, 11, 12 give (2, 12), and an empty refresh gives
                    // (2, null).
                    LoadResult.Page(
                        resultList,
                        prevKey = null,
                        nextKey = 2 to exploreViewModel.newMemberUsersLiveData.getValue()?.lastOrNull()?.userId
                    )
                }
                is LoadParams.Append -> {
                    val (page, key) = params.key
                    exploreViewModel.requestByKeyNewMember(page, key).let {
                        if (it.isEmpty()) {
                            // An empty page is returned as an error rather than as a Page with a
                            // null nextKey, so Paging shows it as an append error state.
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            // The cache grows by every appended page, so a later refresh with
                            // pending still true returns all of them as one page.
                            val list = exploreViewModel.newMemberUsers.toMutableList()
                            list.addAll(it)
                            exploreViewModel.newMemberUsersLiveData.setValue(list)
                            // Both keys come from the whole cache. After ids 13 and 14 are
                            // appended as page 2 to cached ids 10 to 12, prevKey is (1, 10) and
                            // nextKey is (3, 14).
                            LoadResult.Page(
                                it,// return the "append" page
                                prevKey = (page - 1) to exploreViewModel.newMemberUsersLiveData.getValue()?.firstOrNull()?.userId,
                                nextKey = (page + 1) to exploreViewModel.newMemberUsersLiveData.getValue()?.lastOrNull()?.userId
                            )
                        }
                    }
                }
                is LoadParams.Prepend -> {
                    // Nothing is ever loaded before the first page.
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }

    /**
     * A getter, so each read builds a new data source, as the Pager factory needs.
     */
    private val dataSourceNewMember get() = NewMemberDataSource(this)

    /**
     * Same refresh, append and key rules as NewMemberDataSource, but it reads and writes the
     * contact cache, the contact flag and the contact loader.
     */
    class ContactMemberDataSource(
        val vm: ExploreViewModel,
    ) : PagingSource<Pair<Int, Int?>, UserInfo>() {
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, UserInfo>): Pair<Int, Int?>? {
            return 1 to null
        }

        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, UserInfo> {
            return when (params) {
                is LoadParams.Refresh -> {
                    // reuse the cached list while it is still valid, otherwise load the first page
                    val resultList = if (vm.contactPending) {
                        vm.contactUsers
                    } else {
                        null
                    }.let {
                        if (it.isNullOrEmpty()) {
                            vm.requestByKeyContactMember(1, null)
                        } else {
                            it
                        }
                    }
                    resultList.toMutableList().also {
                        vm.contactUsersLiveData.setValue(it)
                        vm.contactLoading.setValue(false)
                    }
                    // Restores the flag, so the next refresh reuses the cache unless
                    // clearContactPending runs first.
                    vm.contactPending = true
                    checkBoyList(resultList)
                    LoadResult.Page(
                        resultList,
                        prevKey = null,
                        nextKey = 2 to vm.contactUsersLiveData.getValue()?.lastOrNull()?.userId
                    )
                }
                is LoadParams.Append -> {
                    val (page, key) = params.key
                    vm.requestByKeyContactMember(page, key).let {
                        if (it.isEmpty()) {
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            val list = vm.contactUsers.toMutableList()
                            list.addAll(it)
                            vm.contactUsersLiveData.setValue(list)
                            LoadResult.Page(
                                it,// return the "append" page
                                prevKey = (page - 1) to vm.contactUsersLiveData.getValue()?.firstOrNull()?.userId,
                                nextKey = (page + 1) to vm.contactUsersLiveData.getValue()?.lastOrNull()?.userId
                            )
                        }
                    }
                }
                is LoadParams.Prepend -> {
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }

    private val dataSource get() = ExploreDataSource(this)

    private val dataSourceContactMember get() = ContactMemberDataSource(this)

    /**
     * Follows the same rules as the other two sources, except that a refresh drops entries whose
     * userId is -99 before caching and returning them.
     */
    class BeautyMemberDataSource(
        val vm: ExploreViewModel,
    ) : PagingSource<Pair<Int, Int?>, UserInfo>() {
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, UserInfo>): Pair<Int, Int?>? {
            return 1 to null
        }

        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, UserInfo> {
            return when (params) {
                is LoadParams.Refresh -> {
                    // reuse the cached list while it is still valid, otherwise load the first page
                    val resultList = if (vm.beautyPending) {
                        vm.beautyUsers
                    } else {
                        null
                    }.let {
                        if (it.isNullOrEmpty()) {
                            vm.requestByKeyBeautyMemberList(1, null)
                        } else {
                            it
                        }
                    }
                    // The filtered list is what gets cached and returned, and nextKey is taken
                    // from it. checkBoyList still gets the unfiltered resultList, and appended
                    // pages are not filtered.
                    val pageList = resultList.toMutableList().also {
                        // drop the placeholder entries kept in the cached list
                        it.removeAll { i: UserInfo -> i.userId == -99 }
                        vm.beautyUsersLiveData.setValue(it)
                        vm.beautyLoading.setValue(false)
                    }
                    vm.beautyPending = true
                    checkBoyList(resultList)
                    LoadResult.Page(
                        pageList,
                        prevKey = null,
                        nextKey = 2 to vm.beautyUsersLiveData.getValue()?.lastOrNull()?.userId
                    )
                }
                is LoadParams.Append -> {
                    val (page, key) = params.key
                    vm.requestByKeyBeautyMemberList(page, key).let {
                        if (it.isEmpty()) {
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            val list = vm.beautyUsers.toMutableList()
                            list.addAll(it)
                            vm.beautyUsersLiveData.setValue(list)
                            LoadResult.Page(
                                it,// return the "append" page
                                prevKey = (page - 1) to vm.beautyUsersLiveData.getValue()?.firstOrNull()?.userId,
                                nextKey = (page + 1) to vm.beautyUsersLiveData.getValue()?.lastOrNull()?.userId
                            )
                        }
                    }
                }
                is LoadParams.Prepend -> {
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }

    private val dataSourceBeautyMemberList get() = BeautyMemberDataSource(this)

    /**
     * Setting the flag to false makes the next BeautyMemberDataSource refresh fetch page 1 instead
     * of returning the cache. The refresh then sets the flag back to true.
     */
    fun clearBeautyPending() {
        beautyPending = false
    }

    /**
     * Forces the next new-member refresh to fetch page 1. That refresh sets the flag back to true.
     */
    fun clearNewMemberPending() {
        newMemberPending = false
    }

    /**
     * Forces the next contact refresh to fetch page 1. That refresh sets the flag back to true.
     */
    fun clearContactPending() {
        contactPending = false
    }

    /**
     * Sets firstLoad to false. Nothing in this class sets it back to true.
     */
    fun clearFirstLoad() {
        firstLoad = false
    }
}
