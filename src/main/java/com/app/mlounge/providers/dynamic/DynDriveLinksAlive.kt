package com.app.mlounge.providers.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import okhttp3.OkHttpClient

/**
 * Verify which discovered links are alive by probing each one, with bounded
 * parallelism. Preserves order, dedupes by URL.
 */
internal suspend fun verifyAlive(
    found: List<Pair<String, String>>,
    client: OkHttpClient,
): List<Pair<String, String>> = coroutineScope {
    // At most six probes run concurrently.
    val gate = Semaphore(6)
    // First name per URL wins.
    val distinct = found.distinctBy { it.second }
    val jobs = distinct.map { (name, url) ->
        async(Dispatchers.IO) {
            gate.withPermit {
                val hls = DynDriveLinks.streamTypeFor(url) == "hls"
                if (DynPlayNet.alive(client, url, hls)) name to url else null
            }
        }
    }
    // Awaiting in list order keeps input order; dead links yield null and drop out.
    jobs.mapNotNull { runCatching { it.await() }.getOrNull() }
}
