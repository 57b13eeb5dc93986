// Stand-in for a minified error helper that sits in okhttp3's package.
package okhttp3

object b {
    fun h(message: String): Nothing = throw IllegalStateException(message)
}
