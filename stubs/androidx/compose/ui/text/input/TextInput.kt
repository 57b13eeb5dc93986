// Stand-in for Compose's text input: y = the input session, r = the offset mapping.
package androidx.compose.ui.text.input

import androidx.compose.ui.text.k0

/** [a] the layouts handed to the session, in order. */
class y {
    val a = mutableListOf<k0>()
}

class r
