package melnovio.tenacity.tas.model

/**
 * 首页配置数据
 */
data class AppConfigInfo(
    /**
     * 版本信息
     */
    val versionInfoDto: VersionInfo?,
    /**
     * 系统账号配置
     */
    val sysAccountConfig: EncryptedInfo?,
)
