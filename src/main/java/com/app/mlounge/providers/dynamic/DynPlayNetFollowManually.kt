package com.app.mlounge.providers.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** Follows redirects by hand, carrying cookies, and returns the final body with the request headers used. */
internal suspend fun followManually(
    startUrl: String,
    pageReferer: String,
    client: OkHttpClient,
): Pair<String, Map<String, String>>? = withContext(Dispatchers.IO) {
    var current = startUrl
    val cookieJar = linkedMapOf<String, String>()
    val seen = mutableSetOf<String>()

    repeat(15) {
        // A URL seen twice means the redirects loop, so give up with null instead of spending the
        // remaining hops.
        if (!seen.add(current)) return@withContext null

        val headers = DynPlayNet.headers(pageReferer).toMutableMap()
        if (cookieJar.isNotEmpty()) {
            // Sent as "a=1; b=2". A later cookie with the same name replaces the earlier value.
            headers["Cookie"] = cookieJar.entries.joinToString("; ") { "${it.key}=${it.value}" }
        }

        val (code, respHeaders, body) = DynPlayNet.fetchNoRedirect(client, current, headers)

        // Accumulate the cookie set by this response
        respHeaders["set-cookie"]?.split(";")?.firstOrNull()?.let { pair ->
            val parts = pair.split("=", limit = 2)
            // Only the first name=value pair of the header is kept, e.g. "sid=abc; Path=/" stores
            // sid -> abc. The value is split off at the first "=", so "t=YQ==" stores t -> YQ==.
            if (parts.size >= 2 && parts[0].isNotBlank()) {
                cookieJar[parts[0].trim()] = parts[1].trim()
            }
        }

        val location = respHeaders["location"]?.trim().orEmpty()
        if (location.isEmpty()) {
            // The headers returned are the ones sent on this last request, cookies included.
            return@withContext if (code == 200 && body != null) body to headers else null
        }

        // Relative locations are resolved against the URL that answered with them.
        current = DynPlayNet.absolute(location, current)
    }
    null
}
