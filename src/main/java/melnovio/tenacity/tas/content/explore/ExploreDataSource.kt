/*
 * Pages explore users into a Paging list, keyed by a page number paired with an optional user id.
 * A refresh reuses the view model's cached users once a first load has happened, and otherwise
 * fetches page 1. It then pushes the list into the view model's live data and clears its loading
 * flag. Appends fetch the requested page and extend the live data with it, and prepends always
 * fail.
 */
package melnovio.tenacity.tas.content.explore

import androidx.paging.PagingSource
import androidx.paging.PagingState
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo

class ExploreDataSource(
    val vm: ExploreViewModel
) : PagingSource<Pair<Int, Int?>, UserInfo>() {
    override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, UserInfo>): Pair<Int, Int?>? {
        // Every refresh restarts at page 1 with no id and ignores the current scroll position.
        return 1 to null
    }

    override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, UserInfo> {
        return when (params) {
            is LoadParams.Refresh -> {
                // reuse the cached list while it is still valid, otherwise load the first page
                val resultList = if (vm.firstLoad) {
                    vm.exploreUsers
                } else {
                    null
                }.let {
                    if (it.isNullOrEmpty()) {
                        vm.requestByKey(1, null)
                    } else {
                        it
                    }
                }
                val pageList = resultList.toMutableList().also {
                    // the placeholder entry (-99) is only shown at the top for male accounts
                    it.removeAll { i: UserInfo -> i.userId == -99 }
                    if (loadSelfInfo()?.gender == 1) {
                        val specialGirl = UserInfo(-99, -99, -99)
                        it.add(0, specialGirl)
                    }
                    vm.exploreUsersLiveData.setValue(it)
                    vm.loading.setValue(false)
                }
                // Set after each refresh, so a later refresh reuses vm.exploreUsers if that list
                // is not empty.
                vm.firstLoad = true
                checkBoyList(resultList)
                // The next key pairs page 2 with the userId of the last live-data entry, so a last
                // user with id 57 gives (2, 57).
                LoadResult.Page(
                    pageList,
                    prevKey = null,
                    nextKey = 2 to vm.exploreUsersLiveData.getValue()?.lastOrNull()?.userId
                )
            }
            is LoadParams.Append -> {
                val (page, key) = params.key
                vm.requestByKey(page, key).let {
                    if (it.isEmpty()) {
                        // An empty page is returned as an error rather than an empty page.
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // Live data is rebuilt from vm.exploreUsers plus the new page, not from
                        // the previous live-data value.
                        val list = vm.exploreUsers.toMutableList()
                        list.addAll(it)
                        vm.exploreUsersLiveData.setValue(list)
                        LoadResult.Page(
                            it,// return the "append" page
                            prevKey = (page - 1) to vm.exploreUsersLiveData.getValue()?.firstOrNull()?.userId,
                            nextKey = (page + 1) to vm.exploreUsersLiveData.getValue()?.lastOrNull()?.userId
                        )
                    }
                }
            }
            is LoadParams.Prepend -> {
                // Prepends never load anything.
                LoadResult.Error(Exception("no more data"))
            }
        }
    }
}
