package mobi.cylerix.photoplace.features.whatsnews

/**
 * Receives the adapter position of the post that was tapped.
 */
interface OnItemClickListener {
    /**
     * WhatsNewAdapter never passes NO_POSITION.
     */
    fun onItemClick(adapterPosition: Int)
}
