/*
 * Holds nullable name, background and src; title, titleTextColor and message have defaults.
 */
package mobi.cylerix.photoplace.dialogs.premium_dialog.data

data class Variant(
        val name: String?,
        val background: String?,
        val src: String?,
        val title: String = "",
        val titleTextColor: String = "#00000000",
        val message: String = ""
)
