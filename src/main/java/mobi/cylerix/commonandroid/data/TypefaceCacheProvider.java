package mobi.cylerix.commonandroid.data;

/**
 * Implemented by the application object that holds the shared TypefaceCache.
 */
public interface TypefaceCacheProvider {
    TypefaceCache getTypefaceCache();
}
