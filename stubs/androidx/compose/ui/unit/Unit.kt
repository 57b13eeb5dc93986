// Stand-in for Compose's units: a = Constraints (a packed Long), b = its constrain helper, c = Density, f = Dp.
package androidx.compose.ui.unit

enum class LayoutDirection { Ltr, Rtl }

/** Constraints: minWidth, maxWidth, minHeight, maxHeight in 16 bits each from the low end; 0xFFFF is unbounded. */
object a {
    internal fun get(c: Long, index: Int): Int =
        ((c ushr (16 * index)) and 0xFFFF).toInt().let { if (it == 0xFFFF) Int.MAX_VALUE else it }

    internal fun pack(vararg values: Int): Long = values.foldIndexed(0L) { index, acc, v ->
        require(v in 0 until 0xFFFF || v == Int.MAX_VALUE) { "constraint out of range: $v" }
        acc or ((if (v == Int.MAX_VALUE) 0xFFFF else v).toLong() shl (16 * index))
    }

    fun j(c: Long) = get(c, 0)
    fun h(c: Long) = get(c, 1)
    fun g(c: Long) = get(c, 3)

    /** Whether the width is bounded. */
    fun d(c: Long) = h(c) != Int.MAX_VALUE
}

object b {
    /** [size] (width in the high 32 bits) brought within [constraints]. */
    fun d(constraints: Long, size: Long): Long {
        val width = (size shr 32).toInt().coerceIn(a.j(constraints), a.h(constraints))
        val height = size.toInt().coerceIn(a.get(constraints, 2), a.g(constraints))
        return (width.toLong() shl 32) or (height.toLong() and 0xffffffffL)
    }
}

data class c(val density: Float) {
    /** [px] in dp. */
    fun N(px: Int): Float = px / density
}

data class f(val value: Float)
