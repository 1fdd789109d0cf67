package mobi.cylerix.commonjava.extensions

/**
 * Returns the string's integer value, or [defaultValue] when the receiver is null or not a number.
 *
 * @receiver This.
 * @param defaultValue When receiver is not a number or null
 * @return Return parsed Integer or input defaultValue.
 */
fun String?.toIntOrDefault(defaultValue: Int): Int{
    // Both null and unparsable text, for example "12a", give defaultValue.
    var result = defaultValue;
    if(this!=null)
        this.toIntOrNull()?.let{result = it};
    return result
}
