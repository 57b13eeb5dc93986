/*
 * Finds where a URL ends up by following Location headers by hand, at most seven hops, reading no
 * body.
 */
package com.app.mlounge.providers.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** Follows redirects by hand and returns the final URL without reading its body. */
internal suspend fun resolveRedirectTarget(
    startUrl: String,
    pageReferer: String,
    client: OkHttpClient,
): String? = withContext(Dispatchers.IO) {
    var current = startUrl
    repeat(7) {
        val headers = DynPlayNet.headers(pageReferer)
        val (code, respHeaders, _) = DynPlayNet.fetchNoRedirect(client, current, headers)
        // Code 0 is treated as a failed fetch.
        if (code == 0) return@withContext null
        val location = respHeaders["location"]?.trim().orEmpty()
        // No Location ends the chain; the URL is returned only when it starts with http.
        if (location.isEmpty()) return@withContext current.takeIf { it.startsWith("http") }
        current = DynPlayNet.absolute(location, current)
    }
    null
}
