package com.app.mlounge.providers.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/** The network helpers the dynamic providers share. */
internal object DynPlayNet {

    const val USER_AGENT =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36"

    /** A browser's User-Agent, and the Referer when one is given. */
    fun headers(referer: String? = null): Map<String, String> =
        if (referer.isNullOrBlank()) mapOf("User-Agent" to USER_AGENT)
        else mapOf("User-Agent" to USER_AGENT, "Referer" to referer)

    /** The headers of a browser fetching a file from a page. */
    fun browserHeaders(referer: String): Map<String, String> =
        headers(referer) + mapOf("Accept" to "*/*", "Accept-Language" to "en-US,en;q=0.9")

    /** The body of a successful GET, or null, logging why. */
    suspend fun fetchText(
        client: OkHttpClient,
        url: String,
        headers: Map<String, String>,
        log: (String) -> Unit,
    ): String? = withContext(Dispatchers.IO) {
        try {
            client.newCall(request(url, headers)).execute().use { resp ->
                if (resp.isSuccessful) resp.body?.string() else null.also { log("HTTP ${resp.code} for $url") }
            }
        } catch (e: Exception) {
            log("fetch failed for $url: ${e.message}")
            null
        }
    }

    /**
     * One GET that doesn't follow redirects: the code, the response headers by lower-cased name
     * (the first value of each) and the body. Code 0 and no headers when the request fails.
     */
    suspend fun fetchNoRedirect(
        client: OkHttpClient,
        url: String,
        headers: Map<String, String>,
    ): Triple<Int, Map<String, String>, String?> = withContext(Dispatchers.IO) {
        try {
            val noRedirects = client.newBuilder().followRedirects(false).followSslRedirects(false).build()
            noRedirects.newCall(request(url, headers)).execute().use { resp ->
                val respHeaders = LinkedHashMap<String, String>()
                for ((name, value) in resp.headers) respHeaders.putIfAbsent(name.lowercase(), value)
                Triple(resp.code, respHeaders, resp.body?.string())
            }
        } catch (_: Exception) {
            Triple(0, emptyMap(), null)
        }
    }

    private fun request(url: String, headers: Map<String, String>): Request =
        Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }.build()

    /** href resolved against base; href itself when either isn't a URL. */
    fun absolute(href: String, base: String): String =
        base.toHttpUrlOrNull()?.resolve(href)?.toString() ?: href

    /** "scheme://host[:port]" of the URL, or "" when it isn't one. */
    fun getBaseUrl(url: String): String {
        val parsed = url.toHttpUrlOrNull() ?: return ""
        return parsed.newBuilder().encodedPath("/").query(null).fragment(null).build().toString().removeSuffix("/")
    }

    /** The URL's host in lower case, or "". */
    fun hostOf(url: String): String = url.toHttpUrlOrNull()?.host?.lowercase() ?: ""

    /** The vertical resolution a file name gives ("1080p", "4K"), or 0. */
    fun getIndexQuality(name: String?): Int {
        if (name == null) return 0
        Regex("""(\d{3,4})[pP]""").find(name)?.let { return it.groupValues[1].toInt() }
        return if (Regex("""(?i)\b(4k|uhd)\b""").containsMatchIn(name)) 2160 else 0
    }

    fun qualityLabel(q: Int): String = if (q > 0) "${q}p" else "Unknown"

    /** Whether the URL answers: an HLS playlist through m3u8Alive, a file through a ranged probe. */
    suspend fun alive(client: OkHttpClient, url: String, hls: Boolean): Boolean =
        if (hls) m3u8Alive(url, headers(), client)
        else probe(getBaseUrl(url), emptyMap(), url, client) in 200..299

    suspend fun emitVerifiedAlive(found: List<Pair<String, String>>, client: OkHttpClient): List<Pair<String, String>> =
        verifyAlive(found, client)

    suspend fun resolveRedirectTarget(client: OkHttpClient, url: String, referer: String? = null): String? =
        resolveRedirectTarget(url, referer.orEmpty(), client)
}
