/*
 * Loads ranking titles in the background, flattens each title's ranges into one sorted list of
 * AppRankingTitleInfo, and passes that list to rankingTypeList on the main dispatcher.
 */
package az.tas.maple.content.ranking

import az.tas.maple.api
import az.tas.maple.model.AppRankingTitleInfo
import az.tas.maple.model.RankingTitleInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.hx
import core.applicationScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Ranking 列表
 */
val rankingTypeList = hx<List<AppRankingTitleInfo>>()

/**
 * RankingTitleInfo => AppRankingTitleInfo
 */
private fun List<RankingTitleInfo>?.flatten(): List<AppRankingTitleInfo> {
    if (isNullOrEmpty()) {
        return emptyList()
    }
    val list = mutableListOf<AppRankingTitleInfo>()
    for (bean in this) {
        // A title with a null range list adds nothing, and each range adds one entry titled
        // "title(range title)".
        bean.rankingRangeList?.forEach { subBean ->
            list.add(
                AppRankingTitleInfo(
                    bean.rankingId,
                    subBean.rankingId,
                    "${bean.rankingTitle}(${subBean.rankingTitle})",
                    bean.rankingRemark
                )
            )
        }
    }
    //排序
    if (list.size > 1) {
        // Key example: subRankingId 1, rankingId 3 gives 103, which sorts before 2 and 1 giving
        // 201.
        list.sortBy { it.subRankingId * 100 + it.rankingId }
    }
    return list
}

/**
 * 榜单列表
 */
fun requestRankingTypeList() {
    applicationScope().launch(Dispatchers.IO) {
        processRequest { api.getRankingTitleList() }.onSuccess { list ->
            withContext(Dispatchers.Main) {
                // The list is flattened and sorted before it leaves the IO context.
                rankingTypeList.jK(list.flatten())
            }
        }
    }
}
