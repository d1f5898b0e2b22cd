/*
 * Koin wiring for ExoPlayer playback: HTTP requests carry a shared user agent and bandwidth meter,
 * and media is read through a disk cache. Data flows from a progressive or DASH media source
 * factory into a DataSource.Factory that obtains CacheDataSource instances; each reads cached
 * bytes from the shared SimpleCache via FileDataSource, fetches misses through
 * DefaultDataSourceFactory, and writes them back through a CacheDataSink. Beans marked single are
 * built once per Koin container and shared, while factory beans are rebuilt on every resolution. A
 * cookie manager can also be installed as the process-wide cookie handler.
 */
package co.quarevio.spectartv.di

import android.content.Context

import co.quarevio.spectartv.R
import co.quarevio.spectartv.player.ExoPlayerUtil
import co.quarevio.spectartv.utils.DefaultCacheDataSourceFactory

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastContext

import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * get() resolves each parameter by type, so the lone String bean here is the user agent that
 * provideHttpDataSourceFactory receives.
 */
val playerModule = module {
    single { provideUserAgent(androidApplication()) }
    single { provideDefaultBandwidthMeter(androidApplication()) }
    single { provideHttpDataSourceFactory(get(), get()) }
    single { provideTrackSelectionFactory(get()) }
    factory { provideDefaultTrackSelector(get()) }
    factory { provideDefaultRenderersFactory(androidApplication()) }
    factory { provideLoadControl() }
    single { provideAudioAttributes() }
    factory { provideDefaultDataSourceFactory(androidApplication(), get(), get()) }
    factory { provideLeastRecentlyUsedCacheEvictor() }
    // The lambda defers resolution: each time it is invoked, Koin builds a fresh CacheDataSource,
    // with a new sink and upstream, because that bean is a factory.
    factory { provideDataSourceFactory { get() } }
    factory { provideProgressiveMediaSourceFactory(get()) }
    factory { provideDashMediaSourceFactory(get()) }
    single { provideDatabaseProvider(androidApplication()) }
    // Single, so every CacheDataSource built below shares one cache over the same folder and index
    // database.
    single { provideSimpleCache(androidApplication(), get(), get()) }
    factory { provideCacheDataSource(get(), get(), get()) }
    factory { provideCacheDataSink(get()) }
    single { provideCookieManager() }
    single { provideCookieHandler(get()) }
    single { ExoPlayerUtil(androidApplication()) }
}

private fun provideUserAgent(context: Context): String {
    // Util.getUserAgent combines the app's label and version with the given string and the
    // ExoPlayer library version.
    return Util.getUserAgent(context, "mobile_android_v2")

}

private fun provideDefaultBandwidthMeter(context: Context): DefaultBandwidthMeter {
    return DefaultBandwidthMeter.Builder(context).build()

}

private fun provideHttpDataSourceFactory(
    userAgent: String,
    bandwidthMeter: DefaultBandwidthMeter
): HttpDataSource.Factory {
    // Passing the bandwidth meter as transfer listener lets it measure every HTTP transfer, and
    // adaptive track selection relies on those measurements.
    return DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
}

private fun provideTrackSelectionFactory(bandwidthMeter: DefaultBandwidthMeter): ExoTrackSelection.Factory {
    return AdaptiveTrackSelection.Factory()
}

private fun provideDefaultTrackSelector(trackSelectionFactory: ExoTrackSelection.Factory): DefaultTrackSelector {
    return DefaultTrackSelector(trackSelectionFactory)
}

private fun provideDefaultRenderersFactory(context: Context): DefaultRenderersFactory {
    return DefaultRenderersFactory(context)
}

private fun provideLoadControl(): LoadControl {
    return DefaultLoadControl()
}

private fun provideAudioAttributes(): AudioAttributes {
    // USAGE_MEDIA together with CONTENT_TYPE_SPEECH describes the playback as spoken-word media to
    // the audio system.
    return AudioAttributes.Builder().apply {
        setUsage(C.USAGE_MEDIA)
        setContentType(C.CONTENT_TYPE_SPEECH)
    }.build()
}

private fun provideDefaultDataSourceFactory(
    context: Context,
    bandwidthMeter: DefaultBandwidthMeter,
    dataSourceFactory: HttpDataSource.Factory
): DefaultDataSourceFactory {
    // Non-network URIs such as files, assets and content URIs are handled locally; only HTTP(S)
    // reaches the shared HTTP factory.
    return DefaultDataSourceFactory(context, bandwidthMeter, dataSourceFactory)
}


private fun provideLeastRecentlyUsedCacheEvictor(): LeastRecentlyUsedCacheEvictor {
    // Caps the whole cache at 100 * 1000 = 100,000 bytes; once that is exceeded, the least
    // recently used spans are evicted first.
    return LeastRecentlyUsedCacheEvictor((100 * 1000).toLong())
}


private fun provideDataSourceFactory(cacheDataSource: () -> CacheDataSource): DataSource.Factory {
    return DefaultCacheDataSourceFactory(cacheDataSource)
}

private fun provideProgressiveMediaSourceFactory(dataSourceFactory: DataSource.Factory): ProgressiveMediaSource.Factory {
    return ProgressiveMediaSource.Factory(dataSourceFactory)
}

private fun provideDashMediaSourceFactory(dataSourceFactory: DataSource.Factory): DashMediaSource.Factory {
    return DashMediaSource.Factory(dataSourceFactory)
}

private fun provideDatabaseProvider(context: Context): DatabaseProvider {
    return ExoDatabaseProvider(context)
}

private fun provideSimpleCache(
    context: Context,
    leastRecentlyUsedCacheEvictor: LeastRecentlyUsedCacheEvictor,
    exoDatabaseProvider: DatabaseProvider
): SimpleCache {
    // The cache folder is a subdirectory of the app cache, named by a string resource, so the
    // system may clear it under storage pressure.
    return SimpleCache(
        File(context.cacheDir, context.getString(R.string.cache_type)),
        leastRecentlyUsedCacheEvictor,
        exoDatabaseProvider
    )
}

private fun provideCacheDataSource(
    simpleCache: SimpleCache,
    defaultDataSourceFactory: DefaultDataSourceFactory,
    cacheDataSink: CacheDataSink
): CacheDataSource {
    // FileDataSource reads cached spans and the sink writes newly fetched ones. BLOCK_ON_CACHE
    // waits when another reader or writer holds the span, rather than bypassing the cache.
    // IGNORE_CACHE_ON_ERROR sends the rest of a request upstream after a cache failure. No event
    // listener is attached.
    return CacheDataSource(
        simpleCache,
        defaultDataSourceFactory.createDataSource(),
        FileDataSource(),
        cacheDataSink,
        CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
        null
    )
}

private fun provideCacheDataSink(simpleCache: SimpleCache): CacheDataSink {
    // The sink splits writes into cache files of at most 100,000 bytes; a 250,000-byte stream
    // becomes fragments of 100,000, 100,000 and 50,000 bytes.
    return CacheDataSink(simpleCache, (100 * 1000).toLong())
}

private fun provideCookieManager(): CookieManager {
    return CookieManager().apply {
        // Cookies are accepted only from the server that the request was sent to.
        setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
    }
}

/**
 * apply returns its receiver, so the bean is cookieManager.
 * The side effect makes cookieManager the process-wide default.
 */
private fun provideCookieHandler(cookieManager: CookieManager): CookieHandler {
    return cookieManager.apply {
        // This is a single bean, so the block runs once per container, and the default is
        // installed only once something resolves CookieHandler.
        if (CookieHandler.getDefault() != cookieManager) CookieHandler.setDefault(
            cookieManager
        )
    }
}

private fun provideCastContext(context: Context): CastContext {
    // Returns the process-wide Cast context, creating it on first call; the Cast framework
    // requires this call on the main thread.
    return CastContext.getSharedInstance(context)

}
