/*
 * Returns the HTTP status a URL gives to a ranged GET with browser-like headers, or null when the
 * request throws.
 */
package com.app.mlounge.providers.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

internal suspend fun probe(
    referer: String,
    extraHeaders: Map<String, String>,
    url: String,
    client: OkHttpClient,
): Int? = withContext(Dispatchers.IO) {
    try {
        val merged = DynPlayNet.browserHeaders(referer).toMutableMap()
        merged.putAll(extraHeaders)
        // Set after the caller's headers, so these two always override them; only the first
        // kilobyte is requested.
        merged["Range"] = "bytes=0-1023"
        merged["Cache-Control"] = "no-store"
        val resp = client.newCall(
            Request.Builder().url(url).apply {
                merged.forEach { (k, v) -> header(k, v) }
            }.build()
        ).execute()
        resp.use { it.code }
    } catch (_: Exception) {
        null
    }
}
