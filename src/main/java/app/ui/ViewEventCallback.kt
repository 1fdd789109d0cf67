/*
 * Ignores its argument: tag 0 refreshes the CameraFragment's overlay skin pager, and any other tag
 * calls bindUseCases.
 */
package app.ui

class ViewEventCallback : c3.F_2<Any> {
    private val tag: Int
    private val fragment: CameraFragment

    constructor(fragment: CameraFragment, tag: Int) {
        this.tag = tag
        this.fragment = fragment
    }

    override fun b(unused: Any) {
        if (tag == 0) {
            fragment.overlayManager.skinPager.refresh()
        } else {
            fragment.bindUseCases()
        }
    }
}
