// Stand-in for a Compose placement block; [a] selects which one.
package androidx.compose.foundation.gestures

data class x1(val a: Int)
