/*
 * Uploads a local file to UCloud UFile object storage and hands back its public URL to suspending
 * callers. uploadFileToOSS gets the storage config from requireOssConfigs, which uses the cached
 * ossConfig or fetches and decodes the app config. It then optionally compresses the image and
 * enforces a 10 MB limit. Finally it turns the callback-based ossSdkUpload into a coroutine
 * result. Every failure yields null, and most also show a tip.
 */
package core

import cn.ucloud.ufile.util.MimeTypeUtil
import okhttp3.Request
import cn.ucloud.ufile.auth.sign.UfileSigner
import cn.ucloud.ufile.api.`object`.ObjectConfig
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ConfigInfo
import melnovio.tenacity.tas.model.ConfigItemOssInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import cn.ucloud.ufile.auth.UfileObjectLocalAuthorization
import cn.ucloud.ufile.UfileClient
import cn.ucloud.ufile.http.BaseHttpCallback
import cn.ucloud.ufile.bean.UfileErrorBean
import cn.ucloud.ufile.api.ApiError
import cn.ucloud.ufile.bean.PutObjectResultBean
import com.zxy.tiny.Tiny
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// Cached OSS config, filled once the app config has been fetched
private var ossConfig: ConfigItemOssInfo? = null

fun ossSdkUpload(
    config: ConfigItemOssInfo,
    file: File,
    callback: (String?) -> Unit
) {
    // The extension comes from the content URI's MIME type; when it is null or empty, the remote
    // name gets no dot or suffix.
    val extension = getExtensionFromMimeType2(getMimeType(getAppContext(), file.toContentUri()))

    // Gives, for example, "app_42_<uuid>.jpg". If loadSelfInfo() returns null, the template
    // renders the id part as "null".
    val remoteUploadedName = "app_${loadSelfInfo()?.id}_${UUID.randomUUID()}${
        if (extension.isNullOrEmpty()) {
            ""
        } else {
            ".${extension}"
        }
    }"

    logDebug {
        "ossSdkUpload localFilePath ${file.absolutePath}"
    }
    logDebug {
        "ossSdkUpload remoteUploadedName $remoteUploadedName"
    }

    // The signer uses the config's key pair, and the object is PUT into the configured bucket
    // under the generated name with the file's MIME type.
    val upload = UfileClient.`object`(
        UfileObjectLocalAuthorization(
            config.publicKey,
            config.privateKey, UfileSigner()
        ),
        ObjectConfig(config.imageDomain)
    ).putObject(file, MimeTypeUtil.getMimeType(file)).nameAs(remoteUploadedName)
        .toBucket(config.bucket)
    upload.executeAsync(object : BaseHttpCallback<PutObjectResultBean,
                UfileErrorBean>() {
        override fun onResponse(bean: PutObjectResultBean?) {
            // The public URL is the upload target: the configured image domain plus the remote name.
            val remoteUrl = "${config.imageDomain}/${remoteUploadedName}"
            logDebug {
                "ossSdkUpload onResponse $remoteUrl"
            }
            callback.invoke(remoteUrl)
        }

        override fun onError(
            request: Request?,
            error: ApiError?,
            response: UfileErrorBean?
        ) {
            showTip("云存储服务上传文件失败")
            logDebug {
                "ossSdkUpload onError ${error?.responseCode} ${error?.message} ${response?.retCode} ${response?.errMsg}"
            }
            // Null tells the caller the upload failed; uploadFileToOSS resumes its coroutine with
            // it.
            callback.invoke(null)
        }

        override fun onProgress(bytesSent: Long, totalBytes: Long) {
        }

    })
}


/**
 * A cache hit returns without any network call. Otherwise every fetch outcome resumes the
 * continuation once, with the account config or with null.
 */
suspend fun requireOssConfigs(): ConfigItemOssInfo? = ossConfig ?: suspendCancellableCoroutine { continuation ->
    getIoScope().launch(Dispatchers.IO) {
        processRequest { api.appConfigs() }.onSuccess {
            val fromJson2 = fromJson2(
                it?.sysAccountConfig?.aseSignature,
                ConfigInfo::class.java
            )
            if (fromJson2 != null) {
                // The config is cached before resuming, so later calls skip the fetch.
                fromJson2.ucAccount.apply {
                    setOssConfig(this)
                    continuation.resume(this)
                }
            } else {
                continuation.resume(null)
            }
        }.onFailure {
            continuation.resume(null)
        }
    }
}


/**
 * Runs synchronously on the calling thread and returns the path of the compressed output, using
 * default options.
 */
internal fun compressImage(imagePath: String): String {
    val options = Tiny.FileCompressOptions()
    val result = Tiny.getInstance().source(imagePath)
        .asFile().withOptions(options).compressSync()
    return result.outfile
}

suspend fun uploadFileToOSS(file: File?, shouldCompressImage: Boolean): String? {
    if (file == null) return null
    val info = requireOssConfigs() ?: run {
        showTip("云存储服务配置获取失败")
        return null
    }
    // The size check below applies to the compressed file, though the log prints the original
    // path.
    val f = if (shouldCompressImage) File(compressImage(file.absolutePath)) else file

    val fileSizeInMB = f.length() / (1024.0 * 1024.0)

    // For example, 15,728,640 bytes / 1,048,576 gives 15.0, which is rejected; exactly 10.0 MB
    // passes.
    if (fileSizeInMB > 10) {
        showTip("文件大小超过了10MB限制。")
        return null
    } else {
        logDebug {
            "uploadFileToOSS upload file size $fileSizeInMB" + "MB ${file.absolutePath}"
        }
    }
    // Suspends until ossSdkUpload reports either the remote URL or null.
    return suspendCancellableCoroutine { continuation ->
        uploadFile(info, f) { imgurl ->
            continuation.resume(imgurl)
        }
    }
}


fun setOssConfig(ossConfig: ConfigItemOssInfo?) {
    core.ossConfig = ossConfig
}

private fun uploadFile(
    info: ConfigItemOssInfo,
    file: File,
    callback: (String?) -> Unit
) {
    ossSdkUpload(info, file, callback)
}
