/*
 * Builds ExoPlayer data sources that read through a disk cache. The upstream factory is built once
 * in init and serves local and HTTP URIs with a fixed user agent and bandwidth meter. Each
 * createDataSource call wraps a new upstream source in a CacheDataSource, which reads cached data
 * from a FileDataSource and writes new data to the cache from StringUtils.getCache.
 */
package app.video

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.util.Util
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.StringUtils

class CacheDataSourceFactory2(private val context: Context, private val maxCacheSize: Long, private val maxFragmentSize: Long) :
    DataSource.Factory {

    private val upstreamFactory: DefaultDataSourceFactory

    init {
        // The user agent comes from the app_name string resource and is sent on every HTTP request
        // the upstream makes.
        val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))
        val bandwidthMeter = DefaultBandwidthMeter()
        upstreamFactory = DefaultDataSourceFactory(
            context, bandwidthMeter,
            DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
        )
    }

    override fun createDataSource(): DataSource {
        val evictor = LeastRecentlyUsedCacheEvictor(maxCacheSize)
        // The sink splits cached data into files of at most maxFragmentSize bytes.
        // FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the same cache span.
        // FLAG_IGNORE_CACHE_ON_ERROR falls back to the upstream if the cache fails. The null
        // listener means no cache events are reported.
        return CacheDataSource(
            StringUtils.getCache(context),
            upstreamFactory.createDataSource(),
            FileDataSource(), CacheDataSink(StringUtils.getCache(context),
                maxFragmentSize), CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
    }

}
