/*
 * Ties a node's focus state to a request controller, semantics, relocation and handle pinning. It
 * delegates to a ListenerHolder, HandleHolder, FocusHolder and FocusTarget; each real focus change
 * brings the node into view when focused, invalidates semantics, swaps focus and unfocus requests
 * on the controller, updates the FocusHolder observer, and acquires or releases a pinned handle.
 * update replaces the controller after withdrawing any open request from the old one.
 */
package app.tasks2

import app.callbacks.FocusRequestAction
import app.interaction.FocusRequest
import app.interaction.RequestController
import app.interaction.UnfocusRequest
import app.ui.focus.FocusEventNode
import app.ui.focus.FocusRequesterNode
import app.ui.focus.FocusState
import app.ui.focus.FocusTarget
import app.ui.helpers.PinLookup
import app.ui.layout.PinnedHandle
import app.ui.node.BoundsFunction
import app.ui.node.Coordinator
import app.ui.node.DelegatingNode
import app.ui.node.NodeHelpers
import app.ui.node.PositionAwareNode
import app.ui.node.SemanticsNode
import app.ui.relocation.DefaultRelocationParent
import app.ui.relocation.RelocationLocals
import app.ui.relocation.RelocationParent
import app.ui.semantics.SemanticsAction
import app.ui.semantics.SemanticsActions
import app.ui.semantics.SemanticsConfig
import app.ui.semantics.SemanticsKeys
import app.ui.semantics.SemanticsReceiver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class StateOwner(
    source : RequestController?
) : DelegatingNode(),
    FocusEventNode,
    SemanticsNode,
    PositionAwareNode,
    FocusRequesterNode
{
    // Last handled focus state; null until the first event, which applySemantics reads as not
    // focused.
    var state : FocusState?=null

    val holder=ListenerHolder().also {
        it.source=source
        delegate(it)
    }

    val handleHolder=HandleHolder().also {
        delegate(it)
    }

    val sessionHolder=FocusHolder().also {
        delegate(it)
    }

    init {
        delegate(FocusTarget())
    }

    fun update(
        source: RequestController?
    ) {
        // Only a different controller matters; the open FocusRequest is withdrawn from the old
        // one, then cleared so it is never unfocused on the new one.
        if(holder.source!=source){
            val previous=holder.source
            if(previous!=null){
                val request=holder.focusRequest
                if(request!=null){
                    previous.tryRequest(UnfocusRequest(request))
                }
            }
            holder.focusRequest=null
            holder.source=source
        }
    }

    override fun onFocusEvent(focusState: FocusState) {
        // Identical repeated states return early, so each step below runs once per change.
        if(state!=focusState){
            val focused=focusState.isFocused()

            if(focused){
                // Asks the nearest relocation parent to bring this node into view.
                scope().launch{
                    // Rechecked inside the coroutine since the node may detach before it runs.
                    if(node.isAttached){
                        val coordinator=NodeHelpers.coordinatorOf(this@StateOwner)
                        val parent : RelocationParent?=if(!node.isAttached){
                            null
                        }else{
                            // Without a relocation parent from the local, a
                            // DefaultRelocationParent for this node is used.
                            NodeHelpers.localValue(this@StateOwner,RelocationLocals.parent) as RelocationParent?
                                ?: DefaultRelocationParent(this@StateOwner)
                        }
                        parent?.bringIntoView(coordinator,BoundsFunction(coordinator,1))
                    }
                }
            }
            if(isAttached){
                NodeHelpers.invalidateSemantics(this)
            }

            val source=holder.source
            if(source!=null){
                // Any earlier request is closed before a fresh FocusRequest is emitted and stored,
                // so at most one stays open; losing focus only closes it.
                if(focused){
                    val previous=holder.focusRequest
                    if(previous!=null){
                        holder.emit(source,UnfocusRequest(previous))
                        holder.focusRequest=null
                    }
                    val request=FocusRequest()
                    holder.emit(source,request)
                    holder.focusRequest=request
                }else{
                    val previous=holder.focusRequest
                    if(previous!=null){
                        holder.emit(source,UnfocusRequest(previous))
                        holder.focusRequest=null
                    }
                }
            }

            sessionHolder.let {
                // The observer gets null on blur, and on focus the stored coordinator only if it
                // exists and its owning node is attached; the flag updates either way.
                if(focused!=it.focused){
                    if(!focused){
                        it.observer()?.update(null)
                    }else{
                        val coordinator=it.coordinator
                        if(coordinator!=null && coordinator.owningNode().isAttached){
                            it.observer()?.update(it.coordinator)
                        }
                    }
                    it.focused=focused
                }
            }

            // On focus the lookup runs under read observation on handleHolder, and a found handle
            // is acquired and kept; otherwise handle becomes null.
            if(focused){
                val result=Ref.ObjectRef<PinnedHandle?>()
                NodeHelpers.observeReads(handleHolder,PinLookup(20,result,handleHolder))
                var pinned : PinnedHandle?=null
                val found=result.element
                if(found!=null){
                    found.acquire()
                    pinned=found
                }
                handleHolder.handle=pinned
            }else{
                handleHolder.handle?.release()
                handleHolder.handle=null
            }
            // active lets HandleHolder's onObservedReadsChanged swap handles only while focused.
            handleHolder.active=focused

            // Stored last so the next entry comparison sees this state.
            state=focusState
        }
    }

    override fun applySemantics(receiver: SemanticsReceiver) {
        val current=state
        val focused=current!=null && current.isFocused()

        SemanticsKeys.focused.set(receiver,focused)

        // The receiver is cast to SemanticsConfig to register requestFocus; any other receiver
        // type throws ClassCastException.
        val action=FocusRequestAction(this,12)
        (receiver as SemanticsConfig).set(SemanticsActions.requestFocus,SemanticsAction(null,action))
    }

    override fun autoInvalidates(): Boolean {
        return false
    }

    override fun onPositioned(coordinator: Coordinator) {
        // Position updates go only to the FocusHolder, whose coordinator the focus branch reads.
        sessionHolder.onPositioned(coordinator)
    }
}
