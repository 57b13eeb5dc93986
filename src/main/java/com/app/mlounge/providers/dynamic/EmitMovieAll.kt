/*
 * Scans a post page for h5 > a[href] links and starts one IO coroutine per usable link, each
 * resolved by emitMovieItem under the shared semaphore and writing to out.
 */
package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore
import org.jsoup.nodes.Document

suspend fun CoroutineScope.emitMovieAll(
    doc: Document,
    provider: DynMoviesDriveProvider,
    semaphore: Semaphore,
    postUrl: String,
    out: MutableList<ApiChqStream>,
) {
    for (el in doc.select("h5 > a[href]")) {
        val label = provider.cleanLabel(el)
        // Links whose cleaned label contains packText are skipped before any request is made.
        if (label.contains(DynMoviesDriveProvider.packText)) continue
        val href = el.attr("href").trim()
        // Relative or empty hrefs are ignored; the label travels with the href for the non-drive
        // branch.
        if (href.startsWith("http")) {
            async(Dispatchers.IO) { emitMovieItem(semaphore, href, provider, postUrl, out, label) }
        }
    }
}
