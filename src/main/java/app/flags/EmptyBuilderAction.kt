package app.flags

/**
 * Invoking this action leaves the builder untouched.
 */
object EmptyBuilderAction : (DescriptorBuilder) -> Unit {
    override fun invoke(p1: DescriptorBuilder) {
    }
}
