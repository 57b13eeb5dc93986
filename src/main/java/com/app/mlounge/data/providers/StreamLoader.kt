/*
 * Fetches streams from a dynamically loaded provider and converts each one into the app's
 * ChqStream model, producing one output per input in the same order. Subtitles become HiAnimeTrack
 * entries marked as captions, with the provider's label used as the language.
 */
package com.app.mlounge.data.providers

import com.app.mlounge.data.remote.model.ChqStream
import com.app.mlounge.data.remote.model.HiAnimeTrack
import com.app.mlounge.providersapi.DynProvider

/**
 * Wraps a dynamically loaded provider and maps the streams it returns
 * to the app's [ChqStream] model. An empty subtitle list becomes null.
 */
class StreamLoader(
    private val provider: DynProvider
) {

    val providerName: String get() = provider.name

    suspend fun fetchStreams(
        tmdbId: String?,
        type: String?,
        season: Int?,
        episode: Int?
    ): List<ChqStream> {
        // Exceptions from the provider are not caught here, so they reach the caller.
        val raw = provider.getStreams(tmdbId, type, season, episode)
        // A stream with zero subtitle tracks gets subtitles = null rather than an empty list.
        return raw.map { s ->
            val subs = s.subtitles.map { sub ->
                HiAnimeTrack(
                    url = sub.url,
                    lang = sub.label,
                    kind = "captions",
                    isDefault = sub.isDefault
                )
            }.ifEmpty { null }

            // Every other field is copied one-to-one without checks.
            ChqStream(
                name = s.name,
                url = s.url,
                quality = s.quality,
                type = s.type,
                streamType = s.streamType,
                size = s.size,
                headers = s.headers,
                seeders = s.seeders,
                infoHash = s.infoHash,
                fileIdx = s.fileIdx,
                isTorrent = s.isTorrent,
                description = s.description,
                subtitles = subs
            )
        }
    }
}
