/*
 * Adapts the app's HTTP client, TMDB helper, preferences store and anime resolver to the
 * ProviderDeps interface that loaded providers call. TMDB lookups run on the IO dispatcher, and
 * their results are mapped into the providersapi types before being returned. Credentials are read
 * from the preference flows again on every call, so later changes are picked up.
 */
package com.app.mlounge.data.providers

import com.app.mlounge.data.anime.AnimeIdResolver
import com.app.mlounge.data.local.prefs.PreferencesStore
import com.app.mlounge.providersapi.ApiAnimeResolve
import com.app.mlounge.providersapi.ApiTmdbDetails
import com.app.mlounge.providersapi.ProviderDeps
import com.app.mlounge.util.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * [ProviderDeps] backed by the app's shared OkHttp client, TMDB
 * helper, preferences and AnimeIdResolver.
 */
class ProviderDepsImpl(
    private val http: OkHttpClient,
    private val tmdbHelper: TmdbHelper,
    private val prefs: PreferencesStore
) : ProviderDeps {

    override fun http(): OkHttpClient = http
    /**
     * Both log methods forward to AppLog and differ only in the level letter passed.
     */
    override fun log(tag: String, message: String) = AppLog.log("D", tag, message)
    override fun logError(tag: String, message: String) = AppLog.log("E", tag, message)

    /**
     * A null helper result stays null; otherwise only the title and year are carried over.
     */
    override suspend fun getDetails(query: String?, mediaType: String?): ApiTmdbDetails? =
        withContext(Dispatchers.IO) { tmdbHelper.getDetails(query, mediaType) }
            ?.let { ApiTmdbDetails(it.title, it.year) }

    override suspend fun getImdbId(query: String?, mediaType: String?): String? =
        withContext(Dispatchers.IO) { tmdbHelper.getImdbId(query, mediaType) }

    override suspend fun easyNewsCredentials(): Pair<String, String>? {
        // A missing preference value becomes an empty string, which the blank check below rejects.
        val u = prefs.easyNewsUsername.first().orEmpty()
        val p = prefs.easyNewsPassword.first().orEmpty()
        // Returns null unless both parts are non-blank, so a whitespace-only username or password
        // disables the credentials.
        return if (u.isNotBlank() && p.isNotBlank()) u to p else null
    }

    /**
     * A null from the resolver passes through; otherwise the four fields are copied into
     * ApiAnimeResolve.
     */
    override suspend fun resolveAnime(
        title: String?,
        season: Int?,
        episode: Int?
    ): ApiAnimeResolve? =
        AnimeIdResolver.resolve(http, tmdbHelper, title, season, episode)
            ?.let { ApiAnimeResolve(it.malId, it.malEpisode, it.title, it.anilistId) }
}
