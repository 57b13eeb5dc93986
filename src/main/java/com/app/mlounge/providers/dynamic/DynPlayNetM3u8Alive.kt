/*
 * Checks whether a playlist URL is live with one GET that sends the caller's headers and inspects
 * only the start of the reply.
 */
package com.app.mlounge.providers.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** True when the URL answers 200 with a body that starts with an M3U8 header. */
internal suspend fun m3u8Alive(
    url: String,
    headers: Map<String, String>,
    client: OkHttpClient,
): Boolean = withContext(Dispatchers.IO) {
    if (!url.startsWith("http")) return@withContext false
    try {
        val req = Request.Builder()
            .url(url)
            .header("Cache-Control", "no-store")
            .apply {
                headers.forEach { (k, v) -> header(k, v) }
            }
            .build()
        client.newCall(req).execute().use { resp ->
            if (resp.code != 200) return@use false
            // Peeks at most 512 bytes without consuming the response, enough to find the leading
            // tag.
            val body = resp.peekBody(512).string()
            body.trim().startsWith("#EXTM3U")
        }
    } catch (_: Exception) {
        // Network or URL errors count as not alive.
        false
    }
}
