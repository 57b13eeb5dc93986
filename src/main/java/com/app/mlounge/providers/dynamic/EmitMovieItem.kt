/*
 * Resolves one movie link under a permit, sending drive links to emitOwnLink with postUrl and
 * others to emitDriveLinks.
 */
package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun emitMovieItem(
    semaphore: Semaphore,
    href: String,
    provider: DynMoviesDriveProvider,
    postUrl: String,
    out: MutableList<ApiChqStream>,
    label: String,
) {
    // The semaphore caps how many links are resolved at once.
    semaphore.withPermit {
        // A substring test, so driveLink appearing anywhere in the URL, query included, selects
        // this branch.
        if (href.contains(DynMoviesDriveProvider.driveLink)) {
            DynDriveLinks.emitOwnLink(provider.client, href, postUrl, emitMovieLog(provider), out)
        } else {
            provider.emitDriveLinks(href, label, out)
        }
    }
}
