/*
 * Implements one two-argument function object whose body is chosen by kind in a single when, so
 * each branch reinterprets captured and both arguments with unchecked casts. Some kinds update
 * pager scrolling or paging hints, several run composable content, kinds 5, 6 and 10 react to sets
 * of changed objects, kind 8 checks a list before it is saved, and kinds 16 onward compute
 * measured sizes. A kind paired with the wrong captured type fails with ClassCastException at its
 * first cast. The only fields are captured and kind, so the branches share no state inside this
 * class.
 */
package app.pager

import A0.c0_2

import B1.d0_2

import C1.j0_2

import Q0.p0_2
import Q0.v0_2

import java.util.ArrayList

import kotlin.Unit

import q4.t1_2

import v0.e0_2

// Two-argument lambda shared by several call sites; [kind] selects the behaviour and [captured] holds the captured value.
class DispatchLambda(captured: Any?, val kind: Int) :
    kotlin.jvm.internal.Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Held as Any? and cast inside each branch; the type it must have depends entirely on kind.
     */
    val captured: Any? = captured

    /**
     * The middle Int is discarded, so only captured and kind reach the object.
     */
    constructor(captured: Any?, ignored: Int, kind: Int) : this(captured, kind)

    /**
     * Wraps a two-argument function as kind 8, the branch that calls it and then checks each item
     * of the list it returns.
     */
    constructor(function: Function2<*, *, *>) : this(function, 8)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj1: Any?, obj2: Any?): Any? {
        return when (kind) {
            0 -> {
                val scrollScope = obj1 as v0.N_2
                val scrollEvent = (obj2 as Number).toInt()
                val pager = captured as PagerState
                // The raw int goes through pager.i before being written into pager.r, so pager.r
                // receives the mapped value rather than obj2 itself.
                val targetPage = pager.i(scrollEvent)
                pager.r.i(targetPage)
                Unit
            }

            1 -> {
                val sortBatch = obj1 as j1.u_2
                val sortRequest = obj2 as m1.b
                val op = captured as d0_2
                // When op.l.F() holds, drawing runs under the snapshot observer with
                // DrawBlockLambda kind 2 and C is cleared; otherwise nothing is drawn and C is set
                // instead.
                if (op.l.F()) {
                    val req = B1.I_2.a(op.l)
                    val handler = (req as C1.v_2).snapshotObserver
                    handler.a(op, B1.e_2.g, DrawBlockLambda(op, sortBatch, sortRequest, 2))
                    op.C = false
                } else {
                    op.C = true
                }
                Unit
            }

            2 -> {
                val composer = obj1 as Q0.m_2
                val changed = (obj2 as Number).toInt()
                // Skips only when the low two bits of changed equal 2 and the composer's z() is
                // true; for example changed 6 gives 6 and 3 = 2, while changed 7 gives 3 and
                // always composes.
                if ((changed and 3) == 2 && (composer as Q0.q_2).z()) {
                    composer.N()
                } else {
                    val root = captured as C1.a_2
                    root.Content(composer, 0)
                }
                Unit
            }

            3 -> {
                val composer = obj1 as Q0.m_2
                val changed = (obj2 as Number).toInt()
                // The incoming changed value is not used; the content is called with Q0.d_2.U(1),
                // as in kinds 4, 9 and 14.
                val newChanged = Q0.d_2.U(1)
                val content = captured as j0_2
                content.Content(composer, newChanged)
                Unit
            }

            4 -> {
                val composer = obj1 as Q0.m_2
                val changed = (obj2 as Number).toInt()
                val newChanged = Q0.d_2.U(1)
                val content = captured as F0.o_2
                content.a(composer, newChanged)
                Unit
            }

            5 -> {
                val changedObjects = obj1 as Set<*>
                val snapshot = obj2 as a1.h_2
                val applier = captured as v0_2
                var continuation: Any? = null
                // Items are collected and t() is called under the applier's b_3 lock, and nothing
                // is gathered while r.value is below Idle.
                synchronized(applier.b_3) {
                    if (applier.r.value >= p0_2.Idle) {
                        val objects = applier.g
                        // Packed sets are scanned slot by slot and any other Set is iterated; in
                        // both paths an item is kept unless it is an a1.B_2 whose e(1) is false.
                        if (changedObjects is S0.f_2<*>) {
                            val chunked = changedObjects.a
                            val objArray = chunked.b
                            val intArray = chunked.a
                            // limit is the index of the last metadata word scanned; with fewer
                            // than two words it is negative and nothing is scanned.
                            val limit = intArray.size - 2
                            if (limit >= 0) {
                                var idx = 0
                                // Walk the packed metadata words; a byte below 0x80 marks an occupied slot.
                                while (true) {
                                    var group = intArray[idx]
                                    if ((group.inv() shl 7) and group and -0x7f7f7f7f7f7f7f80L != -9187201950435737472L) {
                                        // Words before the last yield 8 slots; when idx equals
                                        // limit, (0).inv() is -1 and ushr 31 gives 1, so the last
                                        // word yields 7 and the loop stops after it.
                                        val span = 8 - (((idx - limit).inv()) ushr 31)
                                        var offset = 0
                                        while (offset < span) {
                                            if ((group and 0xFFL) < 128L) {
                                                // Word idx covers slots idx*8 to idx*8+7, so idx 2
                                                // with offset 3 reads slot 19.
                                                val item = objArray[(idx shl 3) + offset]
                                                if (item !is a1.B_2 || item.e(1)) {
                                                    objects.a(item)
                                                }
                                            }
                                            // Shifting right by 8 brings the next slot's byte into
                                            // the low bits tested above.
                                            group = group shr 8
                                            offset++
                                        }
                                        if (span != 8) break
                                    }
                                    if (idx == limit) break
                                    idx++
                                }
                            }
                        } else {
                            val iterator = changedObjects.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                if (item !is a1.B_2 || item.e(1)) {
                                    objects.a(item)
                                }
                            }
                        }
                        continuation = applier.t()
                    }
                }
                // The continuation is resumed after the synchronized block, so its code does not
                // start while b_3 is held.
                if (continuation != null) {
                    (continuation as nd.m_2<Unit>).resumeWith(Result.success(Unit))
                }
                Unit
            }

            6 -> {
                val changedObjects = obj1 as Set<*>
                val snapshot = obj2 as a1.h_2
                // Stops at the first item that is not an a1.B_2 or whose e(4) is true and passes
                // the whole set to invalidations.k once; if no item qualifies, k is not called.
                if (changedObjects is S0.f_2<*>) {
                    val chunked = changedObjects.a
                    val objArray = chunked.b
                    val intArray = chunked.a
                    val limit = intArray.size - 2
                    if (limit >= 0) {
                        var idx = 0
                        // Walk the packed metadata words; a byte below 0x80 marks an occupied slot.
                        while (true) {
                            var group = intArray[idx]
                            if ((group.inv() shl 7) and group and -0x7f7f7f7f7f7f7f80L != -9187201950435737472L) {
                                val span = 8 - (((idx - limit).inv()) ushr 31)
                                var offset = 0
                                while (offset < span) {
                                    if ((group and 0xFFL) < 128L) {
                                        val item = objArray[(idx shl 3) + offset]
                                        if (item !is a1.B_2 || item.e(4)) {
                                            val invalidations = captured as pd.d_2<Any?>
                                            invalidations.k(changedObjects)
                                            return Unit
                                        }
                                    }
                                    group = group shr 8
                                    offset++
                                }
                                if (span != 8) break
                            }
                            if (idx == limit) break
                            idx++
                        }
                    }
                    return Unit
                } else {
                    val items = changedObjects as Iterable<*>
                    var triggered = false
                    // An empty collection skips the loop and leaves triggered false.
                    if (!(items is Collection<*> && items.isEmpty())) {
                        val iterator = items.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            if (item !is a1.B_2) {
                                triggered = true
                                break
                            }
                            if (item.e(4)) {
                                triggered = true
                                break
                            }
                        }
                    }
                    if (!triggered) return Unit
                }
                val invalidations = captured as pd.d_2<Any?>
                invalidations.k(changedObjects)
                Unit
            }

            7 -> {
                val tag = obj1 as String?
                val priority = obj2 as Int?
                val formatter = Me.n0_2(9, priority, captured as List<*>?)
                // The object handed on carries obj2 as priority together with the captured list,
                // which may be null.
                com.facebook.internal.I_2.M(formatter)
                Unit
            }

            8 -> {
                val inputList = obj1 as Z0.b
                // The captured function produces the list; each non-null element must pass
                // inputList.b when that predicate is set, otherwise IllegalArgumentException is
                // thrown.
                val inputNode = (captured as Function2<Any?, Any?, Any?>).invoke(inputList, obj2) as List<*>
                val size = inputNode.size
                for (i in 0 until size) {
                    val element = inputNode[i]
                    if (element != null) {
                        val savePredicate = inputList.b
                        if (savePredicate != null && !savePredicate.a(element)) {
                            throw IllegalArgumentException("item can't be saved")
                        }
                    }
                }
                // An empty list becomes null; otherwise a new ArrayList copy is returned.
                if (inputNode.isEmpty()) null else ArrayList(inputNode)
            }

            9 -> {
                val composer = obj1 as Q0.m_2
                val changed = (obj2 as Number).toInt()
                val newChanged = Q0.d_2.U(1)
                val content = captured as Z1.j_2
                content.Content(composer, newChanged)
                Unit
            }

            10 -> {
                val changedObjects = obj1 as Set<*>
                val snapshot = obj2 as a1.h_2
                // The new state is built from the value just read, and the outer loop rebuilds it
                // if another thread changed the reference first.
                while (true) {
                    val receiver = captured as a1.x_2
                    val atomicReference = receiver.b
                    val current = atomicReference.get()
                    // A null value stores the incoming set as is, a Set is combined with it
                    // through Qc.x_2.i, a List through Qc.F_2.M, and any other value reports
                    // "Unexpected notification" and throws.
                    val newState: Collection<*> = if (current == null) {
                        changedObjects
                    } else if (current is Set<*>) {
                        Qc.x_2.i(arrayOf(current, changedObjects))
                    } else if (current is List<*>) {
                        Qc.F_2.M(Qc.w_2.c(changedObjects), current)
                    } else {
                        Q0.d_2.y("Unexpected notification")
                        throw NullPointerException()
                    }
                    // compareAndSet is retried only while the reference still holds current; once
                    // it differs, control returns to the outer loop to recompute newState.
                    do {
                        if (atomicReference.compareAndSet(current, newState)) {
                            // After a successful swap, receiver.a is invoked with a c0_2 action
                            // only when a1.x_2.a(receiver) returns true.
                            if (a1.x_2.a(receiver)) {
                                val action = c0_2(receiver, 27)
                                receiver.a.invoke(action)
                            }
                            return Unit
                        }
                    } while (atomicReference.get() === current)
                }
            }

            11 -> {
                val collector = obj1 as c1.p_2
                val event = obj2 as c1.n
                var resolved: c1.p_2 = event
                // Only c1.j_2 events are expanded: their c lambda is called with c1.m_2.a, the
                // captured composer and 0, and the result is combined by c1.q_2.b; other events
                // pass through unchanged, and the branch returns collector.l's result.
                if (event is c1.j_2) {
                    val lambda = event.c
                    resolved = c1.q_2.b(
                        captured as Q0.m_2,
                        (lambda as (c1.p_2, Q0.m_2, Int) -> c1.p_2)(c1.m_2.a, captured as Q0.m_2, 0)
                    )
                }
                collector.l(resolved)
            }

            12 -> {
                val prependHint = obj1 as q4.H_2
                val appendHint = obj2 as q4.H_2
                val hint = captured as t1_2
                // Each hint is replaced and forwarded through b.d only when q4.F_2.d accepts the
                // captured value for that direction, so either, both or neither may change.
                if (q4.F_2.d(hint, prependHint.a, q4.O_2.PREPEND)) {
                    prependHint.a = hint
                    prependHint.b.d(hint)
                }
                if (q4.F_2.d(hint, appendHint.a, q4.O_2.APPEND)) {
                    appendHint.a = hint
                    appendHint.b.d(hint)
                }
                Unit
            }

            13 -> {
                val initial = obj1 as s0.B_2
                val target = obj2 as s0.B_2
                val source = captured as s0.M_2
                // True only when both states are PostExit and source.a.d is false.
                initial == s0.B_2.PostExit && target == s0.B_2.PostExit && !source.a.d
            }

            14 -> {
                val composer = obj1 as Q0.m_2
                val changed = (obj2 as Number).toInt()
                val newChanged = Q0.d_2.U(1)
                val content = captured as t0.I_2
                content.a(composer, newChanged)
                Unit
            }

            15 -> {
                val dx = (obj1 as Number).toFloat()
                val dy = (obj2 as Number).toFloat()
                val scrollScope = captured as e0_2
                // The scroll by dx and dy is handed to nd.K_2.v on the scope from u0(), and the
                // branch returns true whatever that work does.
                nd.K_2.v(
                    scrollScope.u0(),
                    null,
                    null,
                    v0.c0_2(scrollScope, dx, dy, null),
                    3
                )
                true
            }

            16 -> {
                val factor = (obj1 as Number).toInt()
                val constraints = obj2 as W1.j_2
                val store = captured as c1.e_2
                // Kind 16 passes constraints to its store, while kind 17 calls its store with only
                // 0 and factor.
                val size = store.a(0, factor, constraints)
                size
            }

            17 -> {
                val factor = (obj1 as Number).toInt()
                val constraints = obj2 as W1.j_2
                val store = captured as c1.f_2
                val size = store.a(0, factor)
                size
            }

            18 -> {
                val dimension = (obj1 as W1.i_2).a
                val constraints = obj2 as W1.j_2
                val size = c7.f_2.a(
                    0,
                    (captured as c1.f_2).a(0, (dimension and 0xFFFFFFFFL).toInt())
                )
                W1.g_2(size)
            }

            19 -> {
                val packed = (obj1 as W1.i_2).a
                val constraints = obj2 as W1.j_2
                val store = captured as c1.g_2
                val size = store.a(0L, packed, constraints)
                W1.g_2(size)
            }

            else -> {
                // Reached by any kind outside 0 to 19; here the high 32 bits are used, so
                // 0x0000000A_00000014 gives 10, and the size goes first into c7.f_2.a with 0
                // second, the reverse of kind 18.
                val packed = (obj1 as W1.i_2).a
                val constraints = obj2 as W1.j_2
                val store = captured as c1.e_2
                val size = store.a(0, (packed shr 32).toInt(), constraints)
                val result = c7.f_2.a(size, 0)
                W1.g_2(result)
            }
        }
    }
}
