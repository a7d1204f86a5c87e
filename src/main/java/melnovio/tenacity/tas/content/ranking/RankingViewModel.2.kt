package melnovio.tenacity.tas.content.ranking

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.AppRankingTitleInfo
import melnovio.tenacity.tas.model.RankingTitleInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import core.getIoScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val rankingTypeListLiveData = MutableLiveData<List<AppRankingTitleInfo>>()

/**
 * 使用扁平map结构，方便
 */
private fun buildRankingTitleList(rankingTitle: List<RankingTitleInfo>?): List<AppRankingTitleInfo> {
    if (rankingTitle == null || rankingTitle.isEmpty()) return listOf()

    val titles = mutableListOf<AppRankingTitleInfo>()
    // Produces one flat entry per (ranking, sub range) pair. A ranking whose range list is null
    // adds nothing.
    rankingTitle.forEach { info ->
        info.rankingRangeList?.forEach { subInfo ->
            titles += AppRankingTitleInfo(
                info.rankingId,
                subInfo.rankingId,
                info.rankingTitle + "(${subInfo.rankingTitle})",
                info.rankingRemark
            )
        }
    }

    if (titles.size > 1) {
        // Orders by sub ranking first, then by ranking id. With sub 1, id 30 the key is 130, and
        // with sub 2, id 5 it is 205. This grouping holds only while ranking ids stay below 100.
        titles.sortBy { (it.subRankingId * 100) + it.rankingId }
    }

    return titles
}

fun requestRankingTypeList() {
    getIoScope().launch(Dispatchers.IO) {
        processRequest { api.rankingTitleList() }.onSuccess { rankingTitles ->
            withContext(Dispatchers.Main) {
                rankingTypeListLiveData.setValue(buildRankingTitleList(rankingTitles))
            }
        }
    }
}
