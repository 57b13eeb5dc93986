// Stand-in for Guava's immutable-map builder, which the app's build placed under this minified name.
package androidx.appcompat.widget

import com.google.common.collect.f1

class x(expectedSize: Int) {
    private val entries = ArrayList<Pair<Any?, Any?>>(expectedSize)

    fun q(key: Any?, value: Any?): x {
        entries.add(key to value)
        return this
    }

    /** Builds the map; with failOnDuplicate a key put twice is refused, else its last value wins. */
    fun f(failOnDuplicate: Boolean): f1<Any?, Any?> {
        val map = LinkedHashMap<Any?, Any?>()
        for ((key, value) in entries) {
            require(map.put(key, value) == null || !failOnDuplicate) { "duplicate key: $key" }
        }
        return f1(map)
    }
}
