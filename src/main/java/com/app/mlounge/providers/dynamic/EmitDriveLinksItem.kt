/*
 * Hands one href to DynDriveLinks.emitOwnLink with archiveUrl, the provider's client and its log
 * callback.
 */
package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream

internal suspend fun emitDriveLinksItem(
    href: String,
    archiveUrl: String,
    provider: DynMoviesDriveProvider,
    out: MutableList<ApiChqStream>,
) {
    DynDriveLinks.emitOwnLink(provider.client, href, archiveUrl, emitDriveLinksLog(provider), out)
}
