/*
 * Builds the Retrofit instance behind the shared UserApi service. createRetrofit wires an OkHttp
 * client whose interceptor stamps every request with app, device and account headers through
 * addCommonHeaders. The client uses TLS backed by the platform's default trust manager and caches
 * responses on disk under filesDir/httpCache. The api property builds this once on first use,
 * while getRetrofit builds a fresh client on every call.
 */
package melnovio.tenacity.tas

import android.os.Build
import core.getApiBaseUrl
import core.getAppChannel
import core.getAppContext
import core.getAppType
import core.getAppVersionCode
import core.getOrCreateInstallId
import core.getUserToken
import core.isDebug
import core.logDebug
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Kotlin's default lazy is synchronized, so all callers share one client, and the base URL is read
 * only once, at creation.
 */
internal val api by lazy {
    getRetrofit().create(UserApi::class.java)
}

internal fun createRetrofit(): Retrofit {
    // 日志拦截器未添加到客户端
    val logging = HttpLoggingInterceptor {
        logMessage(it)
    }.setLevel(if (isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

    val interceptor = Interceptor { chain: Interceptor.Chain ->
        return@Interceptor addCommonHeaders(chain)
    }

    //////////////////// 证书信任相关方法 ////////////////////

    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // A null KeyStore makes the factory use the system's installed CA certificates.
    trustManagerFactory.init(null as KeyStore?)
    // first() throws if the default factory yields no X509 trust manager.
    val trustManager: X509TrustManager =
        trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()

    // OkHttp needs the trust manager that backs the socket factory, so both use this one instance.
    val sslSocketFactory: SSLSocketFactory = SSLContext.getInstance("TLS").run socketFactory@{
        this@socketFactory.init(null, arrayOf<TrustManager>(trustManager), null)
        return@socketFactory this@socketFactory.socketFactory
    }

    // 只生成日志文件路径，未写入
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    val date = simpleDateFormat.format(Date())
    val apiLog = File(getAppContext().getExternalFilesDir(null), "api_log_${date}.txt")

    //////////////////// OkHttpClient ////////////////////

    val timeout = 60_000L

    // Connect, read and write each allow 60,000 ms, failed connections are not retried, and the
    // cache is capped at 1024*1024*50 = 52,428,800 bytes.
    val client: OkHttpClient = OkHttpClient.Builder()
        .sslSocketFactory(sslSocketFactory, trustManager)
        .addInterceptor(interceptor)
        .retryOnConnectionFailure(false)
        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
        .readTimeout(timeout, TimeUnit.MILLISECONDS)
        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
        .cache(Cache(getOrCreateDir("httpCache"), 1024L * 1024 * 50)) // 设置缓存
        .build()

    return Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(getApiBaseUrl())
        .client(client)
        .build()
}

fun logMessage(message: String) {
    logDebug {
        "HTTP: $message"
    }
}

/**
 * The result of mkdirs is ignored, so the path is returned even if creation fails.
 */
fun getOrCreateDir(name:String):File{
    val file = File(getAppContext().filesDir, name)
    file.mkdirs()
    return file
}
fun addCommonHeaders(chain: Interceptor.Chain):Response{
    val requestTime = System.currentTimeMillis().toString()
    // addHeader appends rather than replaces, and missing account or user tokens are sent as empty
    // values instead of being left out.
    val request = chain.request().newBuilder()
        .addHeader("Connection", "close")
        .addHeader("appType", getAppType())
        .addHeader("brand", Build.BRAND)
        .addHeader("model", Build.MODEL)
        .addHeader("osVersion", Build.VERSION.RELEASE)
        .addHeader("ver", "${getAppVersionCode()}")
        .addHeader("channel", getAppChannel())
        .addHeader("package", getAppContext().packageName)
        .addHeader("installId", getOrCreateInstallId())

        .addHeader("access-token", getAccountToken() ?: "")
        .addHeader("smId", getUserToken() ?: "")

        .addHeader("imei", "")
        .addHeader("oaid", "")
        .addHeader("pureMode", "0")
        .addHeader("requestTime", requestTime)
        .addHeader("sg", "")
        .build()

    return chain.proceed(request)
}

 /**
  * Each call builds a new OkHttpClient with its own connection pool, so use api for the shared
  * instance.
  */
 fun getRetrofit(): Retrofit = createRetrofit()
