// Stand-in for Navigation's back-stack entry (i) and a navigator's state (its back stack, and the
// entries whose transitions are complete).
package androidx.navigation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class i

class NavigatorState(backStack: List<i>) {
    val e: StateFlow<List<i>> = MutableStateFlow(backStack)
    val completed = LinkedHashSet<i>()

    /** Marks the entry's transition complete. */
    fun c(entry: i) {
        completed += entry
    }
}
