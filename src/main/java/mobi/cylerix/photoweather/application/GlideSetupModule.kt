package mobi.cylerix.photoweather.application

import android.content.Context
import bitmappool.SizedBitmapPool
import cachesizing.CacheSizes
import com.bumptech.glide.GlideBuilder
import imagemodule.ImageCommandListener
import memorycache.CacheSizesBuilder
import memorycache.SizedMemoryCache

class GlideSetupModule : ImageCommandListener() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Both caches are sized as 60 screens' worth of pixels; CacheSizes turns these screen
        // counts into byte limits for the memory cache and the bitmap pool.
        val calculatorBuilder = CacheSizesBuilder(context).apply {
            memoryCacheScreens = 60.0f
            bitmapPoolScreens = 60.0f
        }

        val memoryCalculator = CacheSizes(calculatorBuilder)

        builder.memoryCache = SizedMemoryCache(memoryCalculator.memoryCacheSize)
        builder.bitmapPool = SizedBitmapPool(memoryCalculator.bitmapPoolSize)
    }
}
