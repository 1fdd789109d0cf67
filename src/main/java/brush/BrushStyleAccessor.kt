package brush

/**
 * Reads from [style]: its alpha when [what] is 0, the style itself otherwise.
 */
class BrushStyleAccessor(
    @JvmField val style: Style,
    @JvmField val what: Int
) : () -> Any? {
    /**
     * Any value other than 0 returns the whole style.
     */
    override fun invoke() = when(what) {
        0 -> style.alpha
        else -> style
    }
}
