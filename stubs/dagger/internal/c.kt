// Stand-in for Dagger's map keyed by Class, built on an immutable map of class names.
package dagger.internal

import com.google.common.collect.f1

class c(val keys: f1<*, *>) {
    /** The value for a class, looked up by its full name. */
    operator fun get(key: Class<*>): Any? = keys[key.name]
}
