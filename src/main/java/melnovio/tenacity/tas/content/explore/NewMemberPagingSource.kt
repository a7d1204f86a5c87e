/*
 * Serves the new-member list to Paging in pages keyed by a page number paired with the last user
 * id seen. A refresh reuses the view model's cached users once an earlier refresh has set
 * newMemberPending, and otherwise requests page 1. It then sorts the users newest first, may
 * insert a placeholder, and publishes the list and loading state to the view model. Appends fetch
 * the page named by their key and add it to the published list. Prepends always return an error.
 */
package melnovio.tenacity.tas.content.explore

import androidx.paging.PagingSource
import androidx.paging.PagingState
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo

/** Newest registrations first; users without a registration time go last. */
private val newMemberOrder = compareByDescending<UserInfo> { it.registerTime ?: 0L }

class NewMemberPagingSource(private val viewModel: ExploreViewModel) :
    PagingSource<Pair<Int, Int?>, UserInfo>() {

    /**
     * Every refresh restarts at page 1 with no last user id, whatever the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, UserInfo>): Pair<Int, Int?>? {
        return 1 to null
    }

    override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, UserInfo> {
        return when (params) {
            is LoadParams.Refresh -> {
                // An empty cache still falls back to a fresh page-1 request.
                val newUser: List<UserInfo> = if (viewModel.newMemberPending) {
                    viewModel.newMemberUsers
                        .ifEmpty { viewModel.requestByKeyNewMember(1, null) }
                } else {
                    viewModel.requestByKeyNewMember(1, null)
                }

                val result = mutableListOf<UserInfo>()
                result.addAll(newUser)
                result.sortWith(newMemberOrder)
                val isBoy = loadSelfInfo()?.gender == 1
                if (isBoy) {
                    // Placeholder entry at the top of the list when the account's gender is 1
                    result.add(0, UserInfo(-99, -99, -99))
                }
                // LiveData setValue is only allowed on the main thread.
                viewModel.newMemberUsersLiveData.value = result
                viewModel.newMemberLoading.value = false
                viewModel.newMemberPending = true

                // Receives the unsorted users, without the placeholder.
                checkBoyList(newUser)

                // For example, if the published list ends with user 57, the next key is (2, 57).
                LoadResult.Page(
                    result, null,
                    2 to viewModel.newMemberUsersLiveData.value?.lastOrNull()?.userId
                )
            }

            is LoadParams.Append -> {
                val key = params.key
                val newUser = viewModel.requestByKeyNewMember(key.first, key.second)
                if (newUser.isEmpty()) {
                    // An empty page ends appending with an error, not a null next key.
                    return LoadResult.Error(Exception("no more data"))
                }
                viewModel.newMemberUsersLiveData.value = viewModel.newMemberUsers
                    .toMutableList().apply { addAll(newUser) }
                // For example, key (3, 57) yields prevKey (2, first published id) and nextKey (4,
                // id of this page's last user).
                LoadResult.Page(
                    newUser, key.first - 1 to viewModel.newMemberUsersLiveData.value?.firstOrNull()?.userId,
                    key.first + 1 to viewModel.newMemberUsersLiveData.value?.lastOrNull()?.userId
                )
            }

            is LoadParams.Prepend -> LoadResult.Error(Exception("no more data"))
        }
    }
}
