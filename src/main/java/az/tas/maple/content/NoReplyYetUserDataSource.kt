/*
 * Feeds the paging library from the view model. A refresh returns the view model's cached item
 * list, or requests page 1 when caching is off or the list is empty. An append requests the given
 * page number and adds the result to the view model's list. A prepend always ends with an error.
 * Every load posts its list back to the view model's LiveData, and nextPageKey carries the append
 * position across refreshes.
 */
package az.tas.maple.content

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import az.tas.maple.model.NoReplyYetUserInfo

internal class NoReplyYetUserDataSource(private val viewModel: NoReplyYetUserViewModel) : PagingSource<Int, NoReplyYetUserInfo>() {
    /**
     * Every refresh restarts at key 1 whatever the scroll position, and the refresh branch never
     * reads the key anyway.
     */
    override fun getRefreshKey(state: PagingState<Int, NoReplyYetUserInfo>): Int {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, NoReplyYetUserInfo> {
        return when (params) {
            is LoadParams.Refresh -> {
                // Reuse the cached pages unless the cache was disabled
                val fromCache = viewModel.useCache && viewModel.itemsOrEmpty.isNotEmpty()
                val list = if (viewModel.useCache) {
                    viewModel.itemsOrEmpty.ifEmpty {
                        viewModel.requestByKey(1)
                    }
                } else {
                    viewModel.requestByKey(1)
                }
                viewModel.getItems().postValue(list)
                viewModel.getLoadingState().postValue(false)
                // Setting this back to true means a disableCache call affects only the single
                // refresh that follows it.
                viewModel.useCache = true
                // A cached refresh holds every loaded page, so appending continues after the last.
                if (!fromCache) viewModel.nextPageKey = 2
                LoadResult.Page(
                    data = list,
                    prevKey = 0,
                    nextKey = viewModel.nextPageKey,
                )
            }

            is LoadParams.Append -> {
                val page = params.key
                val list = viewModel.requestByKey(page)
                // An empty page, which includes a failed request because requestByKey then resumes
                // with an empty list, stops further appends with an error.
                if (list.isEmpty()) {
                    LoadResult.Error(Exception("no more data"))
                } else {
                    val allItems = viewModel.itemsOrEmpty.toMutableList()
                    allItems.addAll(list)
                    viewModel.getItems().postValue(allItems)
                    // For example, appending page 3 sets this to 4, so a later cached refresh
                    // resumes appending at page 4.
                    viewModel.nextPageKey = page + 1
                    LoadResult.Page(
                        data = list,
                        prevKey = page - 1,
                        nextKey = page + 1,
                    )
                }
            }

            is LoadParams.Prepend -> {
                LoadResult.Error(Exception("no more data"))
            }
        }
    }
}
