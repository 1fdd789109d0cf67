package mobi.cylerix.photoweather.application

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule

class GlideSetupModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Both caches are sized as 60 screens' worth of pixels; MemorySizeCalculator turns these
        // screen counts into byte limits for the memory cache and the bitmap pool.
        val calculatorBuilder = MemorySizeCalculator.Builder(context).apply {
            setMemoryCacheScreens(60.0f)
            setBitmapPoolScreens(60.0f)
        }

        val memoryCalculator = calculatorBuilder.build()

        builder.setMemoryCache(LruResourceCache(memoryCalculator.memoryCacheSize.toLong()))
        builder.setBitmapPool(LruBitmapPool(memoryCalculator.bitmapPoolSize.toLong()))
    }
}
