package com.app.mlounge.data.providers

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Blocking look-ups on TMDB's API by TMDB id. mediaType "tv" asks for a show, anything else for a
 * movie. Every call answers null when TMDB has no such id or the answer lacks the field.
 */
class TmdbHelper(private val http: OkHttpClient, private val apiKey: String) {

    /** A movie's title and release year, or a show's name and first-air year. */
    fun getDetails(tmdbId: String?, mediaType: String?): TmdbDetails? {
        val tv = mediaType == "tv"
        val json = get("${if (tv) "tv" else "movie"}/${tmdbId ?: return null}") ?: return null
        val title = json.optString(if (tv) "name" else "title").ifBlank { return null }
        val date = json.optString(if (tv) "first_air_date" else "release_date")
        return TmdbDetails(title, date.take(4).toIntOrNull())
    }

    fun getImdbId(tmdbId: String?, mediaType: String?): String? {
        val id = tmdbId ?: return null
        val json = get(if (mediaType == "tv") "tv/$id/external_ids" else "movie/$id") ?: return null
        return json.optString("imdb_id").takeIf { it.startsWith("tt") }
    }

    private fun get(path: String): JSONObject? {
        val request = Request.Builder().url("$BASE_URL/$path?api_key=$apiKey").build()
        return try {
            http.newCall(request).execute().use { resp ->
                if (resp.isSuccessful) JSONObject(resp.body!!.string()) else null
            }
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        const val BASE_URL = "https://api.themoviedb.org/3"
    }
}
