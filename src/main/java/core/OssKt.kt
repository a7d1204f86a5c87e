package core

import melnovio.tenacity.c2.vl
import melnovio.tenacity.fd.d0
import melnovio.tenacity.util.ss
import melnovio.tenacity.t1.g1
import melnovio.tenacity.tas.currentAccountInfo
import melnovio.tenacity.tas.getUserApi
import melnovio.tenacity.tas.model.ConfigInfo
import melnovio.tenacity.tas.model.ConfigItemOssInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.ufile.e1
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
    val extension = getExtensionFromMimeType2(getMimeType(getAppContext(), file.toContentUri()))

    // Example: account 42 and extension "jpg" give "app_42_<uuid>.jpg"; with no current account
    // the id segment reads "null", and with no extension there is no dot.
    val remoteUploadedName = "app_${currentAccountInfo()?.id}_${UUID.randomUUID()}${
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

    val upload = melnovio.tenacity.s1.q9.mM(
        e1(
            config.publicKey,
            config.privateKey, ss()
        ),
        g1(
            config.region,
            config.proxySuffix
        )
    ).q9(file, vl.q9(file)).e1(remoteUploadedName)
        .SR(config.bucket)
    upload.q9(object : melnovio.tenacity.y1.q9<PutObjectResultBean,
                melnovio.tenacity.x1.q9>() {
        override fun mM(bean: PutObjectResultBean?) {
            // The public URL is built from the same bucket, region and suffix as the upload
            // target, plus the remote name.
            val remoteUrl = "https://${config.bucket}.${config.region}.${config.proxySuffix}/${remoteUploadedName}"
            logDebug {
                "ossSdkUpload onResponse $remoteUrl"
            }
            callback.invoke(remoteUrl)
        }

        override fun g1(
            request: d0?,
            error: ApiError?,
            response: melnovio.tenacity.x1.q9?
        ) {
            showTip("云存储服务上传文件失败")
            logDebug {
                "ossSdkUpload onError ${error?.g1()} ${error?.q9()} ${response?.g1()} ${response?.q9()}"
            }
            // Reports null so the coroutine awaiting this upload resumes instead of hanging.
            callback.invoke(null)
        }

        override fun q9(bytesSent: Long, totalBytes: Long) {
        }

    })
}


/**
 * Returns the cached config without a request; only a successfully parsed config is cached, so a
 * failed fetch resumes with null and the next call fetches again.
 */
suspend fun requireOssConfigs(): ConfigItemOssInfo? = ossConfig ?: suspendCancellableCoroutine { continuation ->
    getIoScope().launch(Dispatchers.IO) {
        processRequest { getUserApi().appConfigs() }.onSuccess {
            val fromJson2 = fromJson2(
                it?.sysAccountConfig?.aseSignature,
                ConfigInfo::class.java
            )
            if (fromJson2 != null) {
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


internal fun compressImage(imagePath: String): String {
    val options = Tiny.FileCompressOptions()
    val result = Tiny.getInstance().source(imagePath)
        .asFile().withOptions(options).compressSync()
    return result.outfile
}

/**
 * Returns null when the file is null, the config is unavailable, or the file exceeds the size
 * limit.
 */
suspend fun uploadFileToOSS(file: File?, shouldCompressImage: Boolean): String? {
    if (file == null) return null
    val info = requireOssConfigs() ?: run {
        showTip("云存储服务配置获取失败")
        return null
    }
    // When compression is requested, the size check and the upload both use the compressed output,
    // not the original.
    val f = if (shouldCompressImage) File(compressImage(file.absolutePath)) else file

    // Example: 15,728,640 bytes / 1,048,576 = 15.0 MB, which is rejected.
    val fileSizeInMB = f.length() / (1024.0 * 1024.0)

    if (fileSizeInMB > 10) {
        showTip("文件大小超过了10MB限制。")
        return null
    } else {
        logDebug {
            "uploadFileToOSS upload file size $fileSizeInMB" + "MB ${file.absolutePath}"
        }
    }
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
