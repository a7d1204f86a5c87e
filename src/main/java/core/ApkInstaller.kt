/*
 * Downloads an update package through the system DownloadManager and, when the matching completion
 * broadcast arrives, opens the system installer for it. startDownload registers completeReceiver,
 * enqueues the request and stores the returned id in downloadId. completeReceiver compares each
 * broadcast's id with downloadId and calls installApk. installApk refuses a file that is missing
 * from public Downloads or is signed differently from the running app. release cancels any pending
 * download and unregisters the receiver, so it should be called when the owner goes away.
 */
package core

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

class ApkInstaller(context: Context) {
    private val appContext = context
    private val downloadManagerLazy = lazy {
        appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    private val downloadManager: DownloadManager
        get() = downloadManagerLazy.value

    /**
     * -1 means nothing has been enqueued; release checks for it before removing a download.
     */
    private var downloadId: Long = -1L

    fun release() {
        if (downloadId != -1L) downloadManager.remove(downloadId)
        // unregisterReceiver throws when the receiver is not registered, which is the case after
        // onReceive has already unregistered it, so the failure is caught and only logged.
        try {
            appContext.unregisterReceiver(completeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val completeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // id is null when the intent is null and -1 when the extra is absent, so neither
            // matches a real download id; completions of other downloads are ignored the same way.
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (id == downloadId) {
                installApk()
                context?.unregisterReceiver(this)
            }
        }
    }


    fun installApk() {
        try {
            // The name is fixed, so only startDownload(url, "app_update"), which writes
            // Downloads/app_update.apk, produces the file opened here.
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "app_update.apk"
            )
            if (!file.exists()) {
                Toast.makeText(appContext, "APK文件不存在", Toast.LENGTH_SHORT).show()
                return
            }
            if (!hasSameSigner(file)) {
                Toast.makeText(appContext, "安装包校验失败", Toast.LENGTH_SHORT).show()
                return
            }

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    appContext,
                    appContext.packageName + ".fileprovider",
                    file
                )
            } else {
                Uri.fromFile(file)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            appContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(appContext, "安装失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    @Suppress("DEPRECATION")
    private fun hasSameSigner(file: File): Boolean {
        val pm = appContext.packageManager
        val archiveSigners = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)?.signatures
        val installedSigners = pm.getPackageInfo(appContext.packageName, PackageManager.GET_SIGNATURES).signatures
        // A missing or empty signer list on either side counts as a mismatch, and comparing as
        // sets ignores order and duplicates.
        if (archiveSigners.isNullOrEmpty() || installedSigners.isNullOrEmpty()) return false
        return archiveSigners.toSet() == installedSigners.toSet()
    }

    fun startDownload(url: String, fileName: String) {
        try {
            // Registered before enqueue so a fast completion is not missed. RECEIVER_EXPORTED
            // lets the download provider, which runs as a separate app, deliver the broadcast.
            appContext.registerReceiver(
                completeReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle("正在下载更新")
                .setDescription("请稍候...")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "/$fileName.apk"
                )
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
            downloadId = downloadManager.enqueue(request)

            Toast.makeText(appContext, "开始下载...", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(appContext, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            // Undoes the registration made at the top of the try block, so a failed enqueue leaves
            // no receiver behind.
            appContext.unregisterReceiver(completeReceiver)
        }
    }
}
