/*
 * Launches one IO coroutine per href, all writing to the same out list, and returns once they are
 * started, leaving the caller's scope to wait for them.
 */
package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.emitDriveLinksAll(
    hrefs: List<String>,
    provider: DynMoviesDriveProvider,
    archiveUrl: String,
    out: MutableList<ApiChqStream>,
) {
    // Duplicate hrefs are not filtered here, so each copy is fetched.
    for (href in hrefs) {
        async(Dispatchers.IO) { emitDriveLinksItem(href, archiveUrl, provider, out) }
    }
}
