/*
 * Measures text for a node, using a layout input read from the shared t0 state. measure keeps the
 * previous text layout result when the text, style and settings still match. Otherwise it lays the
 * text out again through the delegate's intrinsics. A result that differs from the previous one is
 * stored in the state, handed to onTextLayout and passed to p0.q. The first baseline is written to
 * state.g, and the size and two alignment lines go to measureScope.r. Both methods call delegate.a
 * with the layout direction before reading delegate.j.
 */
package androidx.compose.foundation.text

import androidx.compose.foundation.gestures.x1

import com.google.firebase.crashlytics.internal.model.t1

/**
 * Only f equal to 1 makes measure report the first line's baseline; any other value reports 0.
 */
class x(
    val state: t0,
    val onTextLayout: (androidx.compose.ui.text.k0) -> Unit,
    val inputSession: androidx.compose.ui.text.input.y,
    val offsetMapping: androidx.compose.ui.text.input.r,
    val density: androidx.compose.ui.unit.c,
    val f: Int
) : androidx.compose.ui.layout.t0 {
    override fun a(
        measureScope: androidx.compose.ui.layout.v0,
        measurables: List<*>,
        constraints: Long
    ): androidx.compose.ui.layout.u0 {
        val snapshot = _COROUTINE.a.x()
        val readObserver = snapshot?.e()
        val previousSnapshot = _COROUTINE.a.E(snapshot)
        val layoutInput = try {
            state.d()
        } finally {
            _COROUTINE.a.I(snapshot, previousSnapshot, readObserver)
        }
        // A null layout input leaves this null, which forces a fresh layout below.
        val previousLayoutResult = layoutInput?.a
        val delegate = state.a
        val layoutDirection = measureScope.layoutDirection
        val textMode = delegate.f
        val wraps = delegate.e
        val lineLimit = delegate.c

        var newTextLayoutResult: androidx.compose.ui.text.k0? = null
        if (previousLayoutResult != null) {
            val multiParagraph = previousLayoutResult.b
            val previousInput = previousLayoutResult.a_3
            val text = delegate.a
            val style = delegate.b
            val items = delegate.i
            val density = delegate.g
            val resolver = delegate.h
            // When multiParagraph.a_3.a() is true, no reuse is attempted.
            if (!multiParagraph.a_3.a()) {
                val previousConstraints = previousInput.j
                // The previous result is reused when nothing that affects the layout has changed.
                if (previousInput.a_3 == text && previousInput.b.c(style) && previousInput.c == items
                    && previousInput.d == lineLimit && previousInput.e == wraps && previousInput.f == textMode
                    && previousInput.g == density && previousInput.h == layoutDirection
                    && previousInput.i == resolver
                    && androidx.compose.ui.unit.a.j(constraints) == androidx.compose.ui.unit.a.j(previousConstraints)
                    && (!wraps && textMode != 2
                        || androidx.compose.ui.unit.a.h(constraints) == androidx.compose.ui.unit.a.h(previousConstraints)
                        && androidx.compose.ui.unit.a.g(constraints) == androidx.compose.ui.unit.a.g(previousConstraints))
                ) {
                    // Example: for non-wrapping text with textMode other than 2, a change in max
                    // width alone still passes the check. The old paragraph is kept, and only the
                    // new constraints and the current style are recorded.
                    val reusedInput = androidx.compose.ui.text.j0(
                        previousInput.a_3, delegate.b, previousInput.c, previousInput.d, previousInput.e,
                        previousInput.f, previousInput.g, previousInput.h, previousInput.i, constraints
                    )
                    // Width goes in the high 32 bits and height in the low 32; b.d then fits that
                    // size to the constraints.
                    val width = p0.j(multiParagraph.d)
                    val size = androidx.compose.ui.unit.b.d(
                        constraints,
                        (p0.j(multiParagraph.e).toLong() and 0xffffffffL) or (width.toLong() shl 32)
                    )
                    newTextLayoutResult = androidx.compose.ui.text.k0(reusedInput, multiParagraph, size)
                }
            }
        }
        if (newTextLayoutResult == null) {
            delegate.a(layoutDirection)
            val minWidth = androidx.compose.ui.unit.a.j(constraints)
            // Width is unbounded for non-wrapping text with textMode other than 2, or when
            // a.d(constraints) is false; otherwise it is the constraints' max width.
            var maxWidth = if (!wraps && textMode != 2 || !androidx.compose.ui.unit.a.d(constraints)) {
                Int.MAX_VALUE
            } else {
                androidx.compose.ui.unit.a.h(constraints)
            }
            // Non-wrapping text with textMode 2 is kept to one line.
            val lines = if (!wraps && textMode == 2) 1 else lineLimit
            // Example: min 0 and max 300 with an intrinsic value of 120 gives 120, and 500 gives
            // 300; when min equals max, the width stays at that value.
            if (minWidth != maxWidth) {
                val intrinsics = delegate.j ?: okhttp3.b.h("layoutIntrinsics must be called first")
                maxWidth = p0.j(intrinsics.c()).coerceIn(minWidth, maxWidth)
            }
            val intrinsics = delegate.j ?: okhttp3.b.h("layoutIntrinsics must be called first")
            // Paragraph constraints run from 0 to maxWidth across and from 0 to the incoming max
            // height down.
            val paragraphConstraints = t1.j(0, maxWidth, 0, androidx.compose.ui.unit.a.g(constraints))
            val paragraph = androidx.compose.ui.text.n(intrinsics, paragraphConstraints, lines, delegate.f)
            val size = androidx.compose.ui.unit.b.d(
                constraints,
                (p0.j(paragraph.d).toLong() shl 32) or (p0.j(paragraph.e).toLong() and 0xffffffffL)
            )
            val input = androidx.compose.ui.text.j0(
                delegate.a, delegate.b, delegate.i, delegate.c, delegate.e, delegate.f, delegate.g,
                layoutDirection, delegate.h, constraints
            )
            newTextLayoutResult = androidx.compose.ui.text.k0(input, paragraph, size)
        }

        // High 32 bits hold the width and low 32 the height, matching the packing above.
        val packedSize = newTextLayoutResult.c
        val width = (packedSize shr 32).toInt()
        val height = (packedSize and 0xffffffffL).toInt()

        // The state, the callback and p0.q are touched only when != reports a different result.
        if (previousLayoutResult != newTextLayoutResult) {
            state.i.value = n1(newTextLayoutResult, layoutInput?.c_2)
            state.p = false
            onTextLayout(newTextLayoutResult)
            p0.q(state, inputSession, offsetMapping)
        }

        val firstBaseline = if (f == 1) {
            p0.j(newTextLayoutResult.b.b(0))
        } else {
            0
        }
        val baselineDp = density.N(firstBaseline)
        state.g.value = androidx.compose.ui.unit.f(baselineDp)

        // The alignment lines are the rounded d and e of the result.
        return measureScope.r(
            width,
            height,
            mapOf(
                androidx.compose.ui.layout.d.a to Math.round(newTextLayoutResult.d),
                androidx.compose.ui.layout.d.b_2 to Math.round(newTextLayoutResult.e)
            ),
            x1(20)
        )
    }

    /**
     * Lays out the intrinsics for the current direction first, then returns p0.j of
     * layoutIntrinsics.c(); the width argument is not read.
     */
    override fun b(
        intrinsicMeasureScope: androidx.compose.ui.layout.v,
        measurables: List<*>,
        width: Int
    ): Int {
        state.a.a(intrinsicMeasureScope.layoutDirection)

        val layoutIntrinsics = state.a.j
            ?: okhttp3.b.h("layoutIntrinsics must be called first")

        return p0.j(layoutIntrinsics.c())
    }
}
