package com.app.mlounge.data.anime

import com.app.mlounge.data.providers.TmdbHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Finds a TMDB show's season on AniList, for the anime providers. */
object AnimeIdResolver {

    const val ANILIST_URL = "https://graphql.anilist.co"

    private const val QUERY =
        "query(\$search: String) { Media(search: \$search, type: ANIME) { id idMal title { romaji english } } }"

    data class Resolved(val anilistId: Int, val malId: Int?, val malEpisode: Int, val title: String?)

    /**
     * title is the show's TMDB id: its name comes from TMDB, and a season after the first is looked
     * up as "<name> Season <n>", since AniList lists each season on its own. The episode stays the
     * episode of that season. Null when TMDB or AniList doesn't know the show.
     */
    suspend fun resolve(
        http: OkHttpClient,
        tmdbHelper: TmdbHelper,
        title: String?,
        season: Int?,
        episode: Int?,
    ): Resolved? = withContext(Dispatchers.IO) {
        val name = tmdbHelper.getDetails(title, "tv")?.title ?: return@withContext null
        val search = if ((season ?: 1) > 1) "$name Season $season" else name
        val body = JSONObject().put("query", QUERY).put("variables", JSONObject().put("search", search))
        val request = Request.Builder().url(ANILIST_URL)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        try {
            http.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                val media = JSONObject(resp.body!!.string()).optJSONObject("data")?.optJSONObject("Media")
                    ?: return@withContext null
                val names = media.getJSONObject("title")
                Resolved(
                    anilistId = media.getInt("id"),
                    malId = if (media.isNull("idMal")) null else media.getInt("idMal"),
                    malEpisode = episode ?: 1,
                    title = names.getString(if (names.isNull("english")) "romaji" else "english"),
                )
            }
        } catch (_: Exception) {
            null
        }
    }
}
