/*
 * Holds app configuration; info exposes the nested signature, or null when it is absent.
 */
package az.tas.maple.model

data class AppConfigInfo(
    val versionInfoDto: VersionInfo?,
    val sysAccountConfig: AppConfigItemInfo?,
) {
    val info: String? get() = sysAccountConfig?.aseSignature
}
