/*
 * Describes one overlay page: controller class name, arguments, place list, bundle and style names
 * read during binding.
 */
package mobi.cylerix.photoplace.viewpager

import android.os.Bundle
import java.io.Serializable
import mobi.cylerix.photoplace.application.UiPlace

interface PageData : Serializable {
    val className: String?
    val places: List<UiPlace>
    val backgroundName: String
    val skinId: String
    val arguments: Map<String, Any>?
    val bundle: Bundle
}
