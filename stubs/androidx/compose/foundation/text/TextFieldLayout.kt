// Stand-in for Compose's text-field layout state: t0 = TextFieldState, n1 = TextLayoutResultProxy,
// p0 = its layout helpers, TextDelegate = the text with its layout settings.
package androidx.compose.foundation.text

import androidx.compose.runtime.f1
import androidx.compose.ui.text.MultiParagraphIntrinsics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.r
import androidx.compose.ui.text.input.y
import androidx.compose.ui.text.k0
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.c as Density
import androidx.compose.ui.unit.f
import kotlin.math.ceil

/** [c] line limit, [e] soft wrap, [f] text mode (2 = ellipsis), [h] font resolver; [j] is set by [a]. */
class TextDelegate(
    val a: String,
    val b: TextStyle,
    val c: Int = Int.MAX_VALUE,
    val e: Boolean = true,
    val f: Int = 1,
    val g: Density = Density(1f),
    val h: Any = Unit,
    val i: List<Any> = emptyList()
) {
    var j: MultiParagraphIntrinsics? = null
    private var direction: LayoutDirection? = null

    /** Measures the intrinsics for [layoutDirection] unless they are current. */
    fun a(layoutDirection: LayoutDirection) {
        if (j?.a() != false || direction != layoutDirection) {
            j = MultiParagraphIntrinsics(a, b)
            direction = layoutDirection
        }
    }
}

class n1(val a: k0, val c_2: Any? = null)

/** [i] the current layout, [g] the first baseline, [p] whether the layout is stale. */
class t0(var a: TextDelegate) {
    val i = f1<n1?>(null)
    val g = f1(f(0f))
    var p = true
    fun d(): n1? = i.value
}

object p0 {
    /** Rounds up to whole pixels. */
    fun j(value: Float): Int = ceil(value).toInt()

    /** Hands [state]'s current layout to [inputSession]. */
    fun q(state: t0, inputSession: y, offsetMapping: r) {
        state.d()?.let { inputSession.a += it.a }
    }
}
