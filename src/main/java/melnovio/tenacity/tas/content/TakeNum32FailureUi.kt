package melnovio.tenacity.tas.content

// 查询失败: runs on Main; the branch field keeps its earlier text.
internal fun takeNum32FailureUi(atv: AtvAuth) {
    atv.realNameQueryBusy.value = false
}
