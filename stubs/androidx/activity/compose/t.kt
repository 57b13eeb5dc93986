// Stand-in for Activity Compose's result launcher: a(input) launches the request.
package androidx.activity.compose

class t(private val launcher: (Any?) -> Unit) {
    fun a(input: Any?) = launcher(input)
}
