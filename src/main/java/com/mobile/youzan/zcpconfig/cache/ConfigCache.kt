/*
 * Serves config text for a ZCPConfig through a chain of memory LruCache, okhttp DiskLruCache,
 * bundled asset and finally an HTTP GET, and returns an Observable of Result tagged with the
 * source it came from. The companion keeps one instance per uri. initialize must run first, since
 * it builds the disk cache and sets the memory cache size, and fetch errors outside debug mode
 * while no disk cache exists. Network content that passes the MD5 check in ConfigTransformer is
 * written back to both caches, and initialize warms the memory cache from disk on a background
 * thread.
 */
package com.mobile.youzan.zcpconfig.cache

import android.content.Context
import android.util.LruCache
import com.mobile.youzan.zcpconfig.ZCPLogger
import com.mobile.youzan.zcpconfig.ZCPConfig
import com.mobile.youzan.zcpconfig.ZCPConfiguration
import com.youzan.mobile.remote.ZanRemote
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Util
import okhttp3.internal.cache.DiskLruCache
import okhttp3.internal.io.FileSystem
import okio.Okio

/**
 * Default disk budget of 524,288,000 bytes (500 MiB), used only until initialize replaces it with
 * the value from the configuration.
 */
private val MAX_SIZE = 1024 * 1024 * 500
/**
 * Default memory capacity; LruCache counts entries here, since no sizeOf is overridden.
 */
private const val MEM_CACHE_SIZE = 30

class ConfigCache private constructor() {

    companion object {
        /**
         * Instances are keyed by uri, so repeated get calls with the same string share one cache.
         */
        private val caches: MutableMap<String, ConfigCache> = ConcurrentHashMap()

        /**
         * Shared by all instances for preloading; with zero core threads and an unbounded queue,
         * the pool runs tasks on at most one daemon thread, which ends after 60 seconds idle.
         */
        private val diskExecutor =
            ThreadPoolExecutor(
                0, 5, 60, TimeUnit.SECONDS,
                LinkedBlockingQueue(), Util.threadFactory("ZConfig Preload DiskLruCache", true)
            )

        @JvmStatic
        fun get(uri: String): ConfigCache {
            return caches.getOrPut(uri) { ConfigCache() }
        }
    }

    private var maxCacheSize: Int = MAX_SIZE
    private var memCacheSize: Int = MEM_CACHE_SIZE
    private var cacheDir: String = "zconfig"
    /**
     * Passed to DiskLruCache.create; a journal written with a different value makes the library
     * discard the existing entries.
     */
    private val appVersion: Int = 201105
    /**
     * Each disk entry holds one value, which is always read and written at valueIndex 0.
     */
    private val valueCount: Int = 1
    private val preloadCount = 10
    private val valueIndex = 0
    private val httpClient = ZanRemote.httpClient()

    /**
     * DiskLruCache
     */
    private var diskCache: DiskLruCache? = null


    /**
     * Memory cache
     */
    private val memoryCache by lazy { LruCache<String, String>(memCacheSize) }

    fun initialize(context: Context, configuration: ZCPConfiguration?) {
        // Later calls keep the first configuration; the flag is set only at the end, after the
        // preload task is submitted.
        if (initialized) {
            return
        }
        val config = configuration ?: ZCPConfiguration.DEFAULT
        maxCacheSize = config.maxCacheSize()
        memCacheSize = config.memCacheSize()
        cacheDir = config.configCacheDir()
        // Prefers external cache storage and falls back to the internal cache dir when that is
        // unavailable.
        val dir = File((context.externalCacheDir ?: context.cacheDir).absolutePath
                + File.separator + cacheDir)
        ZCPLogger.log("weexdir: ${dir.absolutePath}")
        // If creation fails, diskCache stays null and every non-debug fetch errors.
        diskCache = try {
            DiskLruCache.create(FileSystem.SYSTEM, dir, appVersion, valueCount, maxCacheSize.toLong())
        } catch (e: Exception) {
            null
        }
        // Runs off the calling thread, so reading up to preloadCount entries does not block
        // initialize.
        diskExecutor.submit(Runnable {
            diskCache?.preloadSnapshots()
        })
        initialized = true
    }

    /**
     * Get cache disk key
     * @param config config
     */
    fun cacheKey(config: ZCPConfig): String {
        // Mixing the config md5 into the key means a config whose content hash changes maps to a
        // new entry, so old content is not found under the new key.
        return (config.md5 + config.id + config.pageId).md5()
    }

    private var initialized = false

    /**
     * 缓存层逻辑，优先级为：
     *
     * 内存缓存 -> 磁盘缓存 -> 包内assets -> 网络 -> 失败
     *
     * @param context Context 为了进行assets读取
     * @param config 为读取到的config对象
     * @param url url 拉取请求的地址
     * @param assetName offline&asset的文件名字
     * @param debug debug模式不接受任何缓存，走网络拉取
     * @param readOnly 为true时，从磁盘读取的缓存不写入内存
     * @return 返回包含content正文的Result
     */
    fun fetch(
        context: Context,
        config: ZCPConfig,
        url: String,
        assetName: String?,
        debug: Boolean,
        readOnly: Boolean
    ): Observable<Result> {
        // This errors outside debug mode. Debug mode only uses the network.
        if (diskCache == null && !debug) {
            return Observable.error(Throwable("disk cache init fail"))
        }
        val diskKey = cacheKey(config)
        // The lookup order below is memory, disk, then asset; the first non-empty hit returns
        // without touching the network.
        if (!debug) {
            // memory cache
            val cacheFromMem = memoryCache.get(diskKey)
            if (cacheFromMem != null) {
                ZCPLogger.log("[Cache] read cache from memory: $url")
                // Cached content skips the MD5 check; from is 1 for memory, 2 for disk, 4 for
                // asset and 3 for network.
                return Observable.just(cacheFromMem).compose(
                    ConfigTransformer(
                        config,
                        false,
                        1
                    )
                )
            }
            // disk cache
            val cacheFromDisk = try {
                // use closes the snapshot after reading; a missing key or a read error gives null
                // and falls through to the asset.
                diskCache?.get(diskKey)?.use {
                    Okio.buffer(it.getSource(valueIndex)).readUtf8()
                }
            } catch (e: Exception) {
                null
            }
            if (cacheFromDisk != null) {
                // With readOnly, a disk hit is returned without being promoted to memory, so later
                // calls read the disk again.
                if (readOnly) {
                    ZCPLogger.log("[Cache] read cache from disk: $url")
                } else {
                    ZCPLogger.log("[Cache] read cache from disk & put into memory: $url")
                    memoryCache.put(diskKey,
                        cacheFromDisk
                    )
                }
                return Observable.just(cacheFromDisk).compose(
                    ConfigTransformer(
                        config,
                        false,
                        2
                    )
                )
            }


            // offline asset
            if (!assetName.isNullOrEmpty()) {
                // An asset hit goes into memory but not onto disk, so after a restart it is read
                // from the asset again unless the network has since written the entry.
                readAsset(assetName, context)?.let {
                    if (it.isNotEmpty()) {
                        ZCPLogger.log("[Cache] read cache from asset & put into memory: $url")
                        memoryCache.put(diskKey, it)
                        return Observable.just(it).compose(
                            ConfigTransformer(
                                config,
                                false,
                                4
                            )
                        )
                    }
                }
            }
        } else {
            //debug直接从网络获取内容，不经过任何缓存；
            ZCPLogger.log("[Cache] debug mode, fetch content directly")
        }
        // Reached in debug mode or after every cache missed; a new reporter per call holds its own
        // start time.
        val request = Request.Builder()
            .get()
            .url(url)
            .build()
        //加载状况的上报
        val listener: LoadListener = ConfigLoadReporter()
        //网络请求
        return Observable.create<String> { emitter ->
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!emitter.isDisposed) {
                        // A missing body becomes an empty string, which ConfigTransformer then
                        // turns into an error.
                        val content = response.body()?.string() ?: ""
                        emitter.onNext(content)
                        emitter.onComplete()
                    } else {
                        // Closes the response when nobody is listening, so its connection is
                        // released.
                        response.close()
                    }
                }
            })
        }.compose(ConfigTransformer(config, !debug, 3))
            .let {
                // Debug results skip caching and reporting, and are not MD5 checked.
                if (debug) {
                    it
                } else {
                    // Runs only for content that passed the MD5 check, because map throws before
                    // this step, so mismatching network data never reaches the caches.
                    it.doOnNext { result ->
                        val content = result.content
                        //写入内存
                        memoryCache.put(diskKey, content)
                        ZCPLogger.log("[Cache] write cache to memory cache: $url")
                        //写入磁盘
                        val editor: DiskLruCache.Editor? = try {
                            // edit returns null when the entry is already being edited; in that
                            // case only memory is updated.
                            diskCache?.edit(diskKey)
                        } catch (e: Exception) {
                            null
                        }
                        editor?.let {
                            val sink = Okio.buffer(it.newSink(valueIndex))
                            sink.writeUtf8(content)
                            Util.closeQuietly(sink)
                            ZCPLogger.log("[Cache] write cache to disk cache: $url")
                            it.commit()
                        }
                    }.doOnSubscribe {
                        // The start time is taken at subscription, and each subscription starts a
                        // new network call. Success is reported after the cache writes, and
                        // network, empty-content and MD5 failures all reach the error callback
                        // alike.
                        listener.onStart(config, context)
                    }.doOnNext { listener.onSuccess(config, context) }.doOnError {
                        ZCPLogger.error(Exception(it))
                        listener.onError(config, context, it)
                    }
                }
            }
    }

    /**
     * Copies up to preloadCount non-empty disk entries into memory under their disk keys, which
     * are the same keys fetch computes with cacheKey.
     */
    private fun DiskLruCache.preloadSnapshots() {
        snapshots().asSequence().take(preloadCount).asIterable().forEach { stream ->
            val content = try {
                stream?.let {
                    Okio.buffer(it.getSource(valueIndex)).readUtf8()
                }
            } catch (e: Exception) {
                null
            }
            // The return leaves preloadSnapshots entirely, so the first empty or unreadable entry
            // ends the preload.
            if (content.isNullOrEmpty() || stream == null) {
                stream?.close()
                return
            }
            ZCPLogger.log("[Cache] preload disk cache: ${stream.key()}")
            memoryCache.put(stream.key(), content)
            stream.close()
        }
    }

    /**
     * Returns null for a missing or unreadable asset; fetch also treats an empty asset as a miss.
     */
    private fun readAsset(assetName: String?, context: Context): String? {
        if (assetName == null) {
            return null
        }
        return try {
            Okio.buffer(Okio.source(context.assets.open(assetName))).use { it.readUtf8() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * content is the raw config text, and from marks its source as set in fetch.
     */
    data class Result(
        val content: String,
        val config: ZCPConfig,
        val from: Int
    )

    /**
     * Validates each emitted string into a Result: empty content always errors, and the comparison
     * against config.md5 runs only when checkMd5 is set.
     */
    class ConfigTransformer(
        private val config: ZCPConfig,
        private val checkMd5: Boolean,
        private val from: Int
    ) : ObservableTransformer<String, Result> {
        override fun apply(upstream: Observable<String>): ObservableSource<Result> {
            return upstream.map {
                val md5 = config.md5
                if (it.isNullOrEmpty()) {
                    throw NullPointerException("[Config] config content null or empty")
                }
                // The digest comes from String.md5 as 32 lowercase hex characters, so config.md5
                // must be in that same form to match.
                if (checkMd5 && md5 != it.md5()) {
                    throw Exception("[Config] Md5 check fail, this config: $it, realMd5: $md5")
                }
                Result(it, config, from)
            }
        }
    }
}
