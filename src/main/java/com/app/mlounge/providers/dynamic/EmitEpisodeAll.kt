/*
 * Starts one IO coroutine per distinct episode href, all sharing out, and does not await them.
 */
package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.emitEpisodeAll(
    hrefs: List<String>,
    provider: DynMoviesDriveProvider,
    archiveUrl: String,
    out: MutableList<ApiChqStream>,
) {
    // distinct() keeps the first of equal strings, so [a, b, a] starts two coroutines.
    for (href in hrefs.distinct()) {
        async(Dispatchers.IO) { emitEpisodeItem(href, provider, archiveUrl, out) }
    }
}
