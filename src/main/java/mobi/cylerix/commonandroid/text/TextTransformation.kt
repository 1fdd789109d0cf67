package mobi.cylerix.commonandroid.text

/**
 * Interface for CharSequence [Transformation] operations.
 */
interface TextTransformation : Transformation<CharSequence>
