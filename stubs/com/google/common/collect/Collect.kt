// Stand-in for Guava's collection helpers under the minified names the app's files use: q.f checks
// an expected size, f1 is an immutable map.
package com.google.common.collect

object q {
    /** Answers n, refusing a negative one. */
    @JvmStatic
    fun f(n: Int, name: String): Int {
        require(n >= 0) { "$name cannot be negative but was: $n" }
        return n
    }
}

class f1<K, V>(map: Map<K, V>) : Map<K, V> by LinkedHashMap(map)
