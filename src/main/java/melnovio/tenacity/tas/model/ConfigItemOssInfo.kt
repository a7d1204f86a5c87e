package melnovio.tenacity.tas.model

/**
 * All six fields are nullable and must be checked before use.
 */
data class ConfigItemOssInfo(val publicKey:String?,val privateKey:String?,val region:String?,val proxySuffix:String?,val bucket:String?,val imageDomain:String?)
