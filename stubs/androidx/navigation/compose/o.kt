// Stand-in for a Compose navigator; b() is its state.
package androidx.navigation.compose

import androidx.navigation.NavigatorState
import androidx.navigation.i

class o(backStack: List<i>) {
    private val state = NavigatorState(backStack)

    fun b(): NavigatorState = state
}
