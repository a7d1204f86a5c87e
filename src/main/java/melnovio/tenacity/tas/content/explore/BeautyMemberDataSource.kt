/*
 * Pages the beauty member list from ExploreViewModel, keyed by a page number paired with an
 * optional user id. A refresh builds page 1, publishes it to beautyUsersLiveData and clears
 * beautyLoading. An append fetches the key's page and publishes it after viewModel.beautyUsers. A
 * prepend always fails.
 */
package melnovio.tenacity.tas.content.explore

import androidx.paging.PagingSource
import androidx.paging.PagingState
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo

class BeautyMemberDataSource(private val viewModel: ExploreViewModel) :
    PagingSource<Pair<Int, Int?>, UserInfo>() {
    /**
     * Ignores the paging state, so every invalidation restarts at page 1 with no user id.
     */
    override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, UserInfo>): Pair<Int, Int?> {
        return Pair(1, null)
    }

    override suspend fun load(params: PagingSource.LoadParams<Pair<Int, Int?>>): PagingSource.LoadResult<Pair<Int, Int?>, UserInfo> {
        return when (params) {
            is PagingSource.LoadParams.Refresh -> {
                // 首次加载时使用已有数据
                val beautyUsers = if (viewModel.beautyPending) {
                    // Once beautyPending is set, a non-empty cached list is reused; an empty cache
                    // still requests page 1.
                    viewModel.beautyUsers.takeIf { it.isNotEmpty() } ?: viewModel.requestByKeyBeautyMemberList(1, null)
                } else {
                    viewModel.requestByKeyBeautyMemberList(1, null)
                }
                val insertList = ArrayList<UserInfo>()
                insertList.addAll(beautyUsers)
                // Dropping an earlier -99 entry keeps repeated refreshes from stacking several at
                // the front.
                insertList.removeAll { it.userId == -99 }
                // Only a self info with gender 1 adds the all -99 entry; a null self info adds
                // none.
                if (loadSelfInfo()?.gender == 1) {
                    insertList.add(0, UserInfo(-99, -99, -99))
                }
                viewModel.beautyUsersLiveData.value = insertList
                viewModel.beautyLoading.value = false
                viewModel.beautyPending = true
                checkBoyList(beautyUsers)

                PagingSource.LoadResult.Page(
                    data = insertList,
                    prevKey = null,
                    nextKey = Pair(2, viewModel.beautyUsersLiveData.value?.firstOrNull()?.userId)
                )
            }

            is PagingSource.LoadParams.Append -> {
                val key = params.key
                val loadMembers = viewModel.requestByKeyBeautyMemberList(key.first, key.second)
                if (loadMembers.isEmpty()) {
                    // An empty page ends appending with an Error rather than a Page with a null
                    // nextKey.
                    return PagingSource.LoadResult.Error(Exception("no more data"))
                } else {
                    viewModel.beautyUsersLiveData.value = viewModel.beautyUsers.toMutableList().apply {
                        addAll(loadMembers)
                    }
                    PagingSource.LoadResult.Page(
                        data = loadMembers,
                        prevKey = Pair(key.first - 1, viewModel.beautyUsersLiveData.value?.lastOrNull()?.userId),
                        nextKey = Pair(key.first + 1, viewModel.beautyUsersLiveData.value?.firstOrNull()?.userId)
                    )
                }
            }

            is PagingSource.LoadParams.Prepend -> {
                return PagingSource.LoadResult.Error(Exception("no more data"))
            }
        }
    }
}
