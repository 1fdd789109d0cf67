package mobi.cylerix.commonandroid.text

/**
 * Generic interface for transforming item of type [T].
 */
interface Transformation<T> {

    /**
     * Transforms object [toTransform] of type [T].
     */
    fun transform(toTransform: T): T
}
