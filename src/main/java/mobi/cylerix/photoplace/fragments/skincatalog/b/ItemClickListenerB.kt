/*
 * Callbacks for a row click, reported by ids and by two positions, and for favorite toggles.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.b

interface
ItemClickListenerB
{

    fun
    onItemClick(skinSetId: String, skinId: String)

    fun
    onItemClick2(adapterPositionA: Int, adapterPositionB: Int)

    fun
    onItemCheckedChanged(skinSetId: String, skinId: String, isChecked: Boolean)
}
