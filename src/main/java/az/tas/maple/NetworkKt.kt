/*
 * Builds the one Retrofit ApiService the app shares, backed by an HTTP client configured with
 * logging, a request-rewriting lambda, default platform trust, three 60000 ms durations and a disk
 * folder. Construction happens lazily on first access to api, so baseUrl() is read once, while the
 * lambda re-reads device, app and account values on every request.
 */
package az.tas.maple

import android.os.Build
import az.tas.maple.xc.L1
import core.androidId
import core.appCtx
import core.appType
import core.baseUrl
import core.channel
import core.debugLog
import core.installId
import core.isDebug
import core.oaid
import core.smId
import core.versionCode
import java.io.File
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private fun retrofit(): Retrofit {
    val loggingInterceptor = HttpLoggingInterceptor { message -> 
        debugLog { message }
    }.apply {
        // Bodies are logged only when isDebug() is true; otherwise the level is NONE and nothing
        // reaches debugLog.
        level = if (isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    val headerInterceptor = L1 { chain ->
        val requestTime = System.currentTimeMillis().toString()

        // Nullable values (androidId, token, smId, oaid) fall back to an empty string, and
        // requestTime is the current epoch milliseconds as text, taken once per request.
        val request = chain.request()
            .Kl()
            .q9("Connection", "close")
            .q9("appType", appType())
            .q9("brand", Build.BRAND)
            .q9("model", Build.MODEL)
            .q9("osVersion", Build.VERSION.RELEASE)
            .q9("ver", versionCode().toString())
            .q9("channel", channel())
            .q9("package", appCtx.packageName)
            .q9("installId", installId())
            .q9("androidId", androidId() ?: "")
            .q9("access-token", getAccountToken() ?: "")
            .q9("smId", smId() ?: "")
            .q9("imei", "")
            .q9("oaid", oaid() ?: "")
            .q9("pureMode", "0")
            .q9("requestTime", requestTime)
                .q9("sg", "")
            .g1()

        chain.proceed(request)
    }

    // Initialising with a null KeyStore selects the platform's default trusted certificates.
    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
        init(null as KeyStore?)
    }
    // The cast throws ClassCastException if the first manager is not an X509TrustManager.
    val trustManager = trustManagerFactory.trustManagers[0] as X509TrustManager

    // The context uses that same manager, so the socket factory and manager handed to the builder
    // agree.
    val sslContext = SSLContext.getInstance("TLS").apply {
        init(null, arrayOf<TrustManager>(trustManager), null)
    }

    // 50L * 1024 * 1024 is 52,428,800 bytes, paired with the httpCache folder under filesDir.
    val okHttpClient = az.tas.maple.xc.Bg.q9()
        .B(sslContext.socketFactory, trustManager)
        .q9(loggingInterceptor)
        .q9(headerInterceptor)
        .k(false)
        .eT(60000, TimeUnit.MILLISECONDS)
        .j(60000, TimeUnit.MILLISECONDS)
        .C(60000, TimeUnit.MILLISECONDS)
        .Vx(az.tas.maple.xc.mM(getCacheDir("httpCache"), 50L * 1024 * 1024))
        .mM()

    return Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(baseUrl())
        .client(okHttpClient)
        .build()
}

/**
 * Kotlin's default lazy is synchronized, so retrofit() runs once even if several threads touch api
 * first.
 */
val api: ApiService by lazy { retrofit().create(ApiService::class.java) }


/**
 * mkdirs returns false on failure or if the folder already exists; that result is ignored and the
 * File is returned either way.
 */
private fun getCacheDir(name: String): File {
    return File(appCtx.filesDir, name).apply { mkdirs() }
}
