/*
 * Holds nullable storage settings: keys, region, bucket, proxy suffix and image domain.
 */
package az.tas.maple.model

data class AppConfigItemOssUCloudInfo(
    val publicKey: String?,
    val privateKey: String?,
    val region: String?,
    val proxySuffix: String?,
    val bucket: String?,
    val imageDomain: String?,
)
