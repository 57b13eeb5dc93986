// Stand-in for Compose runtime's state holders, under the minified names the app's files use:
// h3 is a readable State, f1 a MutableState.
package androidx.compose.runtime

interface h3<T> {
    val value: T
}

class f1<T>(override var value: T) : h3<T>
