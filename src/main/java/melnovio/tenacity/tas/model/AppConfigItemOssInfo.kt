package melnovio.tenacity.tas.model

/**
 * OSS配置
 */
data class AppConfigItemOssInfo(
    val publicKey: String?,
    val privateKey: String?,
    val region: String?,
    val proxySuffix: String?,
    val bucket: String?,
    val imageDomain: String?,
)
