// Stand-in for a minified helper that builds Compose Constraints (packed as androidx.compose.ui.unit.a reads them).
package com.google.firebase.crashlytics.internal.model

object t1 {
    /** Int.MAX_VALUE is unbounded. */
    fun j(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long =
        androidx.compose.ui.unit.a.pack(minWidth, maxWidth, minHeight, maxHeight)
}
