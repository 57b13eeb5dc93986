// Stand-in for Coil's image request (g; b is its data, e.g. the URL) and error result (c; c is the
// cause), under the minified names the app's files use.
package coil3.request

class g(@JvmField val b: Any)

class c(@JvmField val c: Throwable)
