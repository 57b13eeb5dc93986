// Stand-in for Compose's FocusRequester; y.a(requester) requests focus on it.
package androidx.compose.ui.focus

class y {
    var focused = false
        private set

    companion object {
        fun a(requester: y) {
            requester.focused = true
        }
    }
}
