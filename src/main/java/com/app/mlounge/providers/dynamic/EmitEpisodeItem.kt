/*
 * Forwards one episode href to DynDriveLinks.emitOwnLink with archiveUrl and the provider's log.
 */
package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream

internal suspend fun emitEpisodeItem(
    href: String,
    provider: DynMoviesDriveProvider,
    archiveUrl: String,
    out: MutableList<ApiChqStream>,
) {
    // Hrefs not starting with http, such as relative or empty ones, are dropped and nothing is
    // emitted.
    if (!href.startsWith("http")) return
    DynDriveLinks.emitOwnLink(provider.client, href, archiveUrl, emitEpisodeLog(provider), out)
}
