/*
 * Keeps a focus state in k and reacts to it: T and m branch on that state, and i0 calls the focus
 * owner's l(true) when the properties gathered by e0 report false from l(). e0 and j0 share one
 * upward walk, moving layout by layout through p0 and scanning a layout's nodes through O() only
 * when its H() bits overlap the mask. e0 fills a fresh j_2 from each matching a2.j_2 node and
 * stops at the first node carrying the 1024 bit. j0 passes each matching a2.b_2 node without that
 * bit to the owner's d. k changes only through k0 and T.
 */
package androidx.compose.ui.focus

import a2.m_2
import a2.n_2
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.ExperimentalComposeUiApi
import r2.c1_2
import r2.r0_2
import r2.z0_2

@StabilityInferred(parameters = 0)
@ExperimentalComposeUiApi
internal class FocusTargetModifierNode :
    x1.h_2.c_2(), c1_2, q2.i_2 {
    private var k: n_2 = n_2.Inactive

    fun g0(): m_2 = k

    fun h0(): n_2 {
        return k
    }

    override fun T() {
        when (g0()) {
            n_2.Active, n_2.Captured -> r2.i_2.i(this).focusOwner.l(true)
            n_2.ActiveParent -> {
                j0()
                // Reset after dispatching, so later reads through g0 see Inactive.
                k = n_2.Inactive
            }
            n_2.Inactive -> j0()
        }
    }

    fun i0() {
        when (g0()) {
            n_2.Active, n_2.Captured -> {
                var properties: i_2? = null
                r2.d1_2.a(this) { properties = e0() }
                if (!properties!!.l()) {
                    r2.i_2.i(this).focusOwner.l(true)
                }
            }
            n_2.ActiveParent -> {
                /* no-op */
            }
            n_2.Inactive -> {
                /* no-op */
            }
        }
    }

    override fun m() {
        val previousState = g0()
        i0()
        // a2.c_2.b runs only when the state read after i0 differs from the snapshot, so Active
        // before and Active after skips it.
        if (previousState != g0()) {
            a2.c_2.b(this)
        }
    }

    @ExperimentalComposeUiApi
    fun e0(): i_2 {
        val result = j_2()
        val mask = z0_2.a(2048) or z0_2.a(1024)
        // check throws IllegalStateException unless i().Q() is true, so the walk needs that
        // precondition.
        check(i().Q())
        var node: x1.h_2.c_2? = i().O()
        var layout: r2.f0_2? = r2.i_2.h(this)
        // Walk up the ancestors, stopping at the nearest focus target
        while (layout != null) {
            // A layout whose H() bits share nothing with the mask is skipped without visiting its
            // nodes.
            if ((layout.m0().l().H() and mask) != 0) {
                while (node != null) {
                    if ((node.M() and mask) != 0) {
                        // Only nodes met before this one contribute, because the result is
                        // returned at once.
                        if ((z0_2.a(1024) and node.M()) != 0) {
                            return result
                        }
                        check(node is a2.j_2)
                        node.o(result)
                    }
                    node = node.O()
                }
            }
            layout = layout.p0()
            // A null layout makes node null too, which ends the outer loop.
            node = layout?.m0()?.o()
        }
        return result
    }

    fun f0(): p2.c_2? {
        return D(p2.d_2.a()) as p2.c_2?
    }

    fun j0() {
        val mask = z0_2.a(4096) or z0_2.a(1024)
        check(i().Q())
        var node: x1.h_2.c_2? = i().O()
        var layout: r2.f0_2? = r2.i_2.h(this)
        // Dispatch to every matching ancestor that is not itself a focus target
        while (layout != null) {
            if ((layout.m0().l().H() and mask) != 0) {
                while (node != null) {
                    // Unlike e0, nodes with the 1024 bit are passed over rather than ending the
                    // walk.
                    if ((node.M() and mask) != 0 && (z0_2.a(1024) and node.M()) == 0) {
                        check(node is a2.b_2)
                        r2.i_2.i(this).focusOwner.d(node)
                    }
                    node = node.O()
                }
            }
            layout = layout.p0()
            node = layout?.m0()?.o()
        }
    }

    fun k0(k: n_2) {
        this.k = k
    }

    /**
     * c hands back the given node unchanged, and equality is identity with a fixed hash.
     */
    object FocusTargetModifierElement : r0_2<FocusTargetModifierNode>() {
        override fun a(): FocusTargetModifierNode = FocusTargetModifierNode()

        override fun c(node: FocusTargetModifierNode): FocusTargetModifierNode = node

        override fun hashCode(): Int = 1739042953

        override fun equals(other: Any?) = other === this
    }
}
