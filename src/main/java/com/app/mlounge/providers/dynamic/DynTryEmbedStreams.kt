package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream

/**
 * TryEmbedAnime — anime TV only. Resolves the AniList id and MAL episode,
 * fetches the `sub` and `dub` embeds and collects up to 8 streams with
 * distinct URLs.
 */
internal suspend fun DynTryEmbedAnimeProvider.fetchTryEmbedStreams(
        mediaType: String,
        episode: Int?,
        tmdbId: String,
        season: Int?
): List<ApiChqStream> {
    if (mediaType != "tv" || episode == null) return emptyList()
    return try {
        val resolved = deps.resolveAnime(tmdbId, season, episode) ?: return emptyList()
        // The embed URL cannot be built without the AniList id.
        val aniId = resolved.anilistId ?: return emptyList()
        val malEp = resolved.malEpisode
        val streams = mutableListOf<ApiChqStream>()
        listOf("sub", "dub").forEach { category ->
            val url = "https://tryembed.us.cc/embed/anime/$aniId/$malEp/$category?autoSkip=true"
            // A failed fetch skips only this category.
            val session = fetchEmbed(url) ?: return@forEach
            streams += extractCategory(aniId, malEp, category, url, session)
        }
        // Duplicates are dropped before the cap of 8, and the first copy is kept, so sub streams
        // come before dub ones.
        val unique = streams.distinctBy { it.url }.take(8)
        deps.log("TryEmbed", "TryEmbed resolved ${unique.size} streams for $tmdbId/$malEp")
        unique
    } catch (e: Exception) {
        deps.logError("TryEmbed", "Error: ${e.message}")
        emptyList()
    }
}
