/*
 * Measures the x built by policy() at different maximum widths and compares the returned u0 with
 * what ends up in the t0 state, in callbacks and in session.a. Each measure call hands a the fixed
 * v0 scope, an empty list and t1.j(0, maxWidth, 0, 1000), so only maxWidth changes between calls.
 */
package androidx.compose.foundation.text

import androidx.compose.foundation.gestures.x1
import androidx.compose.ui.layout.d
import androidx.compose.ui.layout.u0
import androidx.compose.ui.layout.v0
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.r
import androidx.compose.ui.text.input.y
import androidx.compose.ui.text.k0
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.c
import androidx.compose.ui.unit.f
import com.google.firebase.crashlytics.internal.model.t1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class XMeasureTest {
    private val scope = object : v0 {
        override val layoutDirection = LayoutDirection.Ltr
    }
    private val callbacks = mutableListOf<k0>()
    private val session = y()

    /**
     * Every k0 handed to the lambda is appended to callbacks, so its size counts those hand-offs
     * over all measure calls on one policy.
     */
    private fun policy(state: t0) = x(state, { callbacks += it }, session, r(), c(2f), 1)

    private fun x.measure(maxWidth: Int) = a(scope, emptyList<Any>(), t1.j(0, maxWidth, 0, 1000))

    @Test
    fun measureLaysOutWithinConstraintsAndPublishes() {
        // 20 chars of 10 px need 200 px; at most 120 px gives 2 lines of 25 px.
        val state = t0(TextDelegate("Hello world, wrapped", TextStyle(20f)))
        val policy = policy(state)

        val result = policy.measure(120)

        assertEquals(u0(120, 50, mapOf(d.a to 20, d.b_2 to 45), x1(20)), result)
        val layout = state.d()!!.a
        // The expected value packs 120 into the upper 32 bits and 50 into the lower ones, that is
        // 120 × 2^32 + 50.
        assertEquals(120L shl 32 or 50L, layout.c)
        assertEquals(listOf(layout), callbacks)
        assertEquals(listOf(layout), session.a)
        assertEquals(f(10f), state.g.value)
        assertEquals(false, state.p)
        // With 0 passed, b is expected to give 200, the full unwrapped width from the comment
        // above.
        assertEquals(200, policy.b(scope, emptyList<Any>(), 0))
    }

    @Test
    fun sameInputsReuseTheLayoutWhileTextOrWidthChangesLayOutAgain() {
        val state = t0(TextDelegate("Hello", TextStyle(20f)))
        val policy = policy(state)
        val first = policy.measure(300)
        val layout = state.d()!!.a

        // Repeating width 300 on unchanged text must add nothing to callbacks or session.a and
        // must keep the very same object in state.d()!!.a.
        assertEquals(first, policy.measure(300))
        assertEquals(1, callbacks.size)
        assertEquals(1, session.a.size)
        assertSame(layout, state.d()!!.a)

        assertEquals(u0(30, 50, mapOf(d.a to 20, d.b_2 to 45), x1(20)), policy.measure(30))
        assertEquals(2, callbacks.size)

        state.a = TextDelegate("Hello there", TextStyle(20f))
        assertEquals(110, policy.measure(300).width)
        assertEquals(3, callbacks.size)
        // Shifting c right by 32 keeps its upper half, so the three recorded entries give the
        // first call's width, then 30, then 110 (11 characters of 10 px).
        assertEquals(listOf(first.width, 30, 110), session.a.map { (it.c shr 32).toInt() })
    }
}
