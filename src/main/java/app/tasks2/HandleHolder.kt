/*
 * Keeps at most one acquired PinnedHandle for a modifier node. When observed reads change it looks
 * the handle up again through PinLookup and, only while active is true, releases the old handle
 * and acquires the new one; detaching releases whatever is held and clears it.
 */
package app.tasks2

import app.ui.ModifierNode
import app.ui.helpers.PinLookup
import app.ui.layout.PinnedHandle
import app.ui.node.LocalConsumerNode
import app.ui.node.NodeHelpers
import app.ui.node.ObserverNode
import kotlin.jvm.internal.Ref

class HandleHolder : ModifierNode(),LocalConsumerNode,ObserverNode {


    var handle : PinnedHandle? = null

    var active=false


    override fun onDetach() {
        handle?.release()
        handle=null
    }

    override fun onObservedReadsChanged() {
        val result=Ref.ObjectRef<PinnedHandle?>()
        NodeHelpers.observeReads(this,PinLookup(20,result,this))
        val current=result.element

        if(active) {
            handle?.release()

            current?.acquire()

            handle=current
        }
    }

    override fun autoInvalidates(): Boolean {
        return false
    }
}
