package mobi.cylerix.photoplace.data

import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView

/**
 * Builds the overlay background drawn behind the labels from its name: "none" (and "default" or any
 * unknown name) draws nothing, "solid" a translucent black fill, "radial" a black vignette that fades
 * out towards the edges. Each call gives a new schema, so callers may change it.
 */
object ShapeViewSchemaFactory {

    /**
     * apply returns the new schema, so each caller gets its own copy to change.
     */
    fun create(name: String): ShapeView.Schema = ShapeView.Schema().apply {
        this.name = name
        when (name) {
            "solid" -> solidColor = 0x66000000
            "radial" -> {
                gradientType = ShapeView.GradientType.RADIAL_GRADIENT
                // The vignette fades from half-opaque black to fully transparent. 0x80000000 is
                // too big for an Int, so the literal is a Long and needs toInt().
                gradientColors = intArrayOf(0x80000000.toInt(), 0x00000000)
            }
            else -> solidColor = 0x00000000
        }
    }
}
