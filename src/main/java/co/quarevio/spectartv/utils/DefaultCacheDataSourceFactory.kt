package co.quarevio.spectartv.utils

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

class DefaultCacheDataSourceFactory constructor(private val cacheDataSource: () -> CacheDataSource) : DataSource.Factory {

    /**
     * Every call returns a new CacheDataSource, as each loader reads through its own source.
     */
    override fun createDataSource(): DataSource = cacheDataSource()
}
