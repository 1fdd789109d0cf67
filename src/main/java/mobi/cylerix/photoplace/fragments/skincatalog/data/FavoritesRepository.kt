/*
 * Contract for an ordered list of favorite strings kept in memory, where apply persists the
 * current contents and may throw FileNotFoundException.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.data

import java.io.FileNotFoundException

interface
FavoritesRepository
{

    @Throws(FileNotFoundException::class)
    fun
    apply()
    fun
    insert(value: String)

    fun
    insertAt(index: Int, value: String)

    fun
    remove(value: String)

    fun
    removeAll()

    fun
    queryAll(): MutableList<String>

    fun
    contains(value: String): Boolean

    fun
    count(): Int
}
