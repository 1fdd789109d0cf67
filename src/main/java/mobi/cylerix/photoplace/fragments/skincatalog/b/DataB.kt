/*
 * Serializable pair of a skin set id and a skin id, compared by value.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.b

import java.io.Serializable

data class
DataB
    (var skinSetId: String, var skinId: String) :
    Serializable
