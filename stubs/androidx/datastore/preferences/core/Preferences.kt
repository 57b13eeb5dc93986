// Stand-in for AndroidX DataStore's preferences, under the minified names the app's files use:
// d is a typed key, a the (mutable) preferences, and PreferenceDataStore the store of one
// preferences file, kept in memory.
package androidx.datastore.preferences.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

data class d<T>(val name: String)

@Suppress("UNCHECKED_CAST")
class a(private val map: MutableMap<d<*>, Any?> = LinkedHashMap()) {
    /** Sets the key to the value. */
    fun <T> e(key: d<T>, value: T) {
        map[key] = value
    }

    operator fun <T> get(key: d<T>): T? = map[key] as T?

    /** The preferences as a map. */
    fun a(): Map<d<*>, Any?> = map.toMap()
}

class PreferenceDataStore {
    private val mutex = Mutex()
    private val state = MutableStateFlow(a())
    val data: StateFlow<a> = state

    /** Runs the edit on a copy of the preferences and publishes the copy. */
    suspend fun edit(transform: suspend (a) -> Unit): a = mutex.withLock {
        val next = a(state.value.a().toMutableMap())
        transform(next)
        state.value = next
        next
    }
}
