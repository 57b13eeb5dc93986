// Stand-in for Compose's snapshot state list.
package androidx.compose.runtime.snapshots

class q<T>(items: Collection<T> = emptyList()) : MutableList<T> by ArrayList(items)
