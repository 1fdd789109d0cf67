/*
 * Callback interface with two click handlers, one for first scan and one for close.
 */
package mobi.cylerix.photoplace.features.social

interface FirstScanItemListener {
    fun onClickFirstScan()

    fun onClickClose()
}
