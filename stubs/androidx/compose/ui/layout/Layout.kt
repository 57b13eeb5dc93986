// Stand-in for Compose's layout: t0 = MeasurePolicy, v = IntrinsicMeasureScope, v0 = MeasureScope,
// u0 = MeasureResult, d = the baseline alignment lines.
package androidx.compose.ui.layout

import androidx.compose.foundation.gestures.x1
import androidx.compose.ui.unit.LayoutDirection

/** [a] first baseline, [b_2] last baseline. */
enum class d { a, b_2 }

data class u0(val width: Int, val height: Int, val alignmentLines: Map<d, Int>, val placement: x1)

interface v {
    val layoutDirection: LayoutDirection
}

interface v0 : v {
    fun r(width: Int, height: Int, alignmentLines: Map<d, Int>, placement: x1) = u0(width, height, alignmentLines, placement)
}

interface t0 {
    /** Measures at [constraints] (see androidx.compose.ui.unit.a). */
    fun a(measureScope: v0, measurables: List<*>, constraints: Long): u0

    /** Max intrinsic width. */
    fun b(intrinsicMeasureScope: v, measurables: List<*>, width: Int): Int
}
