/*
 * Groups nullable access key, secret, security token, bucket name, endpoint and domain strings in
 * one immutable value.
 */
package az.tas.maple.model

data class ConfigItemOssAliInfo(
    val accessKeyId: String?,
    val securityToken: String?,
    val bucketName: String?,
    val accessKeySecret: String?,
    val endpoint: String?,
    val ossDomain: String?
)
