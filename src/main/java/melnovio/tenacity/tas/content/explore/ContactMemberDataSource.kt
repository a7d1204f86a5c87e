/*
 * Pages the contact member list from ExploreViewModel, keyed by a page number and an optional user
 * id. A refresh takes page 1 from the cache or a request, may put a -99 entry in front, publishes
 * it to contactUsersLiveData and sets contactPending. Appends add fetched pages after
 * contactUsers; prepends fail.
 */
package melnovio.tenacity.tas.content.explore

import androidx.paging.PagingSource
import androidx.paging.PagingState
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo

class ContactMemberDataSource(private val viewModel: ExploreViewModel) : PagingSource<Pair<Int,Int?>, UserInfo>(){

    /**
     * Always returns page 1 with a null id, whatever the state holds.
     */
    override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, UserInfo>): Pair<Int, Int?>? {
        return Pair(1,null)
    }

    override suspend fun load(params: PagingSource.LoadParams<Pair<Int, Int?>>): PagingSource.LoadResult<Pair<Int, Int?>, UserInfo> {
        return when(params){
            is PagingSource.LoadParams.Refresh->{
                // 首次加载时使用已有数据
                val contactUsers = if (viewModel.contactPending) {
                    // An empty cached list still falls through to a request for page 1.
                    viewModel.contactUsers.takeIf { it.isNotEmpty() } ?: viewModel.requestByKeyContactMember(1, null)
                } else {
                    viewModel.requestByKeyContactMember(1, null)
                }
                val insertList = ArrayList<UserInfo>()
                insertList.addAll(contactUsers)
                // Removed before re-adding so at most one -99 entry heads the list.
                insertList.removeAll { it.userId == -99 }
                if(loadSelfInfo()?.gender == 1) {
                    insertList.add(0, UserInfo(-99, -99, -99))
                }
                viewModel.contactUsersLiveData.value = insertList
                viewModel.contactLoading.value = false
                viewModel.contactPending = true
                // Receives contactUsers as fetched, not insertList.
                checkBoyList(contactUsers)
                return PagingSource.LoadResult.Page(
                    data = insertList,
                    prevKey = null,
                    nextKey = Pair(2,viewModel.contactUsersLiveData.value?.firstOrNull()?.userId)
                )
            }
            is PagingSource.LoadParams.Append ->{
                val key = params.key
                val loadMembers = viewModel.requestByKeyContactMember(key.first, key.second)
                // No members ends appending with an Error result.
                if (loadMembers.isEmpty()){
                    return PagingSource.LoadResult.Error(Exception("no more data"))
                }else{
                    // Built from viewModel.contactUsers plus the new page, not from the refresh's
                    // insertList.
                    viewModel.contactUsersLiveData.value =  viewModel.contactUsers.toMutableList().apply {
                        addAll(loadMembers)
                    }
                    return PagingSource.LoadResult.Page(
                        data = loadMembers,
                        prevKey = Pair(key.first - 1,viewModel.contactUsersLiveData.value?.lastOrNull()?.userId),
                        nextKey = Pair(key.first + 1,viewModel.contactUsersLiveData.value?.firstOrNull()?.userId)
                    )
                }
            }
            is PagingSource.LoadParams.Prepend ->{
                return PagingSource.LoadResult.Error(Exception("no more data"))
            }
        }
    }
}
