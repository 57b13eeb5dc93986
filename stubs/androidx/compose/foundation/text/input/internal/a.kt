// Stand-in for a compiled collector lambda: a FlowCollector that hands each value to the SDK wrapper.
package androidx.compose.foundation.text.input.internal

import com.appsalt.internal.g
import kotlinx.coroutines.flow.FlowCollector

class a(private val wrapper: g, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = wrapper.onValue(value)
}
