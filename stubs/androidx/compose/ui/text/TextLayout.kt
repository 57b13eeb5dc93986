// Stand-in for Compose's text layout: j0 = TextLayoutInput, k0 = TextLayoutResult, n = MultiParagraph,
// with TextStyle and MultiParagraphIntrinsics; every char is fontSize / 2 wide, a line fontSize * 1.25 high.
package androidx.compose.ui.text

import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.a as Constraints
import androidx.compose.ui.unit.c as Density

data class TextStyle(val fontSize: Float) {
    /** Whether [other] lays text out the same way. */
    fun c(other: TextStyle) = fontSize == other.fontSize
}

class MultiParagraphIntrinsics(val text: String, val style: TextStyle) {
    val charWidth get() = style.fontSize / 2

    /** Max intrinsic width: the whole text on one line. */
    fun c(): Float = text.length * charWidth

    /** Whether its fonts went stale. */
    fun a() = false
}

/** The text of [a_3] in at most [maxLines] lines within [constraints]: [d] width, [e] height, [lineCount]. */
class n(val a_3: MultiParagraphIntrinsics, constraints: Long, maxLines: Int, val overflow: Int) {
    private val lineHeight = a_3.style.fontSize * 1.25f
    val d: Float = Constraints.h(constraints).let { if (it == Int.MAX_VALUE) a_3.c() else it.toFloat() }
    val lineCount: Int = maxOf(1, (d / a_3.charWidth).toInt()).let { perLine ->
        ((a_3.text.length + perLine - 1) / perLine).coerceIn(1, maxOf(1, maxLines))
    }
    val e: Float = minOf(lineCount * lineHeight, Constraints.g(constraints).toFloat())

    /** Baseline of [line]. */
    fun b(line: Int): Float = line * lineHeight + a_3.style.fontSize
}

data class j0(
    val a_3: String, val b: TextStyle, val c: List<Any>, val d: Int, val e: Boolean, val f: Int,
    val g: Density, val h: LayoutDirection, val i: Any, val j: Long
)

/** [c] the size, width in the high 32 bits; [d] and [e] the first and last baselines. */
data class k0(val a_3: j0, val b: n, val c: Long) {
    val d: Float get() = b.b(0)
    val e: Float get() = b.b(b.lineCount - 1)
}
