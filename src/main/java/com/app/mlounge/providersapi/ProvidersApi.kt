package com.app.mlounge.providersapi

import okhttp3.OkHttpClient

/** What the app hands a stream provider: its HTTP client, logging, TMDB, credentials and anime ids. */
interface ProviderDeps {
    fun http(): OkHttpClient
    fun log(tag: String, message: String)
    fun logError(tag: String, message: String)
    suspend fun getDetails(query: String?, mediaType: String?): ApiTmdbDetails?
    suspend fun getImdbId(query: String?, mediaType: String?): String?
    suspend fun easyNewsCredentials(): Pair<String, String>?
    suspend fun resolveAnime(title: String?, season: Int?, episode: Int?): ApiAnimeResolve?
}

/** A stream provider: the streams of a title (tmdbId, "movie" or "tv", and for tv a season and episode). */
interface DynProvider {
    val name: String
    suspend fun getStreams(tmdbId: String?, type: String?, season: Int?, episode: Int?): List<ApiChqStream>
}

/** One stream as a provider gives it; the size is passed as sizeHint and read as size. */
data class ApiChqStream(
    val name: String,
    val url: String,
    val quality: String?,
    val type: String?,
    val streamType: String?,
    val sizeHint: String? = null,
    val headers: Map<String, String>? = null,
    val seeders: Int? = null,
    val infoHash: String? = null,
    val fileIdx: Int? = null,
    val isTorrent: Boolean = false,
    val description: String? = null,
    val subtitles: List<ApiSubtitle> = emptyList(),
) {
    val size: String? get() = sizeHint
}

data class ApiSubtitle(val url: String, val label: String, val isDefault: Boolean = false)

data class ApiTmdbDetails(val title: String, val year: Int?)

data class ApiAnimeResolve(val malId: Int?, val malEpisode: Int, val title: String?, val anilistId: Int?)
