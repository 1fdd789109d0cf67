/*
 * Keeps particle sets in the inherited item list and passes resizing, visibility and release on to
 * each of them. Every call reads getItems as an ArrayList and leaves the list alone when it is
 * null.
 */
package weather.particles

import app.media2.ParticleCollection
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.particle.ParticleView

class ParticleGroup : ParticleCollection() {
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var itemCount = 0
    private var count = 0
    private var mode : ParticleMode = ParticleMode.NONE
    private val pendingItems = arrayListOf<ParticleSet>()
    private var visible = true

    fun addItem(item: ParticleSet) {
        @Suppress("UNCHECKED_CAST")
        getItems()?.let { (it as ArrayList<ParticleSet>) }?.let { items ->
            items.add(item)
            setItems(items)
        }
        // Runs even when the list is null, so a new set matches the group's remembered visibility.
        item.setVisible(visible)
    }

    fun clearItems() {
        mode = ParticleMode.NONE
        pendingItems.clear()
        @Suppress("UNCHECKED_CAST")
        getItems()?.let { (it as ArrayList<ParticleSet>) }?.forEach { i -> i.release() }
        @Suppress("UNCHECKED_CAST")
        getItems()?.let { (it as ArrayList<ParticleSet>) }?.let { items ->
            items.clear()
            setItems(items)
        }
    }

    fun updateSize(view: ParticleView) {
        @Suppress("UNCHECKED_CAST")
        getItems()?.let { (it as ArrayList<ParticleSet>) }?.forEach { i -> i.updateViewSize(view) }
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        @Suppress("UNCHECKED_CAST")
        getItems()?.let { (it as ArrayList<ParticleSet>) }?.forEach { i ->
            i.setVisible(visible)
        }
    }
}
