/*
 * Runs ProviderDepsImpl against pages served by the local HTTPS server of LocalWebApp. The tests
 * check how it turns TMDB and AniList JSON into details, IMDb ids and anime ids, how it reads
 * credentials written through PrefsViewModel, and how it sends log lines to android.util.Log. They
 * also check that StreamLoader maps a DynProvider's ApiChqStream results and lets its exceptions
 * through. Each test registers its pages on web before calling deps, and close shuts the server
 * down afterwards.
 */
package com.app.mlounge.data.providers

import android.util.Log
import org.robolectric.RuntimeEnvironment
import com.app.mlounge.LocalWebApp
import com.app.mlounge.data.local.prefs.PreferencesStore
import com.app.mlounge.data.remote.model.HiAnimeTrack
import com.app.mlounge.providersapi.ApiAnimeResolve
import com.app.mlounge.providersapi.ApiChqStream
import com.app.mlounge.providersapi.ApiSubtitle
import com.app.mlounge.providersapi.ApiTmdbDetails
import com.app.mlounge.providersapi.DynProvider
import com.app.mlounge.ui.viewmodel.PrefsViewModel
import com.app.mlounge.ui.viewmodel.PrefsWriteLambda
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = LocalWebApp::class)
class ProviderDepsTest {
    private val app = RuntimeEnvironment.getApplication() as LocalWebApp
    private val web = app.web
    private val prefs = PreferencesStore(app)
    private val deps = ProviderDepsImpl(web.client, TmdbHelper(web.client, ""), prefs)

    @After
    fun close() = web.close()

    @Test
    fun tmdbGivesTitlesYearsAndImdbIds() = runBlocking {
        // A URL registered without a query answers for any query string on that path.
        web.page("https://api.themoviedb.org/3/movie/100", """{"title":"Night Harbor","release_date":"2021-05-01","imdb_id":"tt0100100"}""")
        web.page("https://api.themoviedb.org/3/movie/101", """{"title":"No Ids","release_date":""}""")
        web.page("https://api.themoviedb.org/3/tv/200", """{"name":"Harbor Watch","first_air_date":"2019-01-01"}""")
        // For tv the IMDb id comes from this separate external_ids path; for movie it is read from
        // the details page itself.
        web.page("https://api.themoviedb.org/3/tv/200/external_ids", """{"imdb_id":"tt0200200"}""")

        assertEquals(ApiTmdbDetails("Night Harbor", 2021), deps.getDetails("100", "movie"))
        assertEquals(ApiTmdbDetails("Harbor Watch", 2019), deps.getDetails("200", "tv"))
        // An empty release_date gives a null year rather than a failure.
        assertEquals(ApiTmdbDetails("No Ids", null), deps.getDetails("101", "movie"))
        assertEquals("tt0100100", deps.getImdbId("100", "movie"))
        assertEquals("tt0200200", deps.getImdbId("200", "tv"))
        assertNull(deps.getImdbId("101", "movie"))
        // Id 999 has no page, so the server answers 404 and getDetails gives null.
        assertNull(deps.getDetails("999", "movie"))
    }

    @Test
    fun easyNewsCredentialsAreTheOnesTheSettingsWrote() = runBlocking {
        val settings = PrefsViewModel(PreferencesStore(app))
        PrefsWriteLambda(0, settings, "user")()
        // With only the index 0 value written, no pair comes back; both halves are needed.
        assertNull(deps.easyNewsCredentials())
        PrefsWriteLambda(1, settings, "secret")()
        assertEquals("user" to "secret", deps.easyNewsCredentials())
    }

    @Test
    fun resolveAnimeFindsTheSeasonOnAniList() = runBlocking {
        web.page("https://api.themoviedb.org/3/tv/300", """{"name":"Star Drift","first_air_date":"2019-04-01"}""")
        // Only a request body that contains the quoted title "Star Drift Season 2" gets the id
        // 5001 media; every other query gets id 5000.
        web.route("https://graphql.anilist.co/") {
            when {
                "\"Star Drift Season 2\"" in it.body.readUtf8() ->
                    MockResponse().setBody("""{"data":{"Media":{"id":5001,"idMal":null,"title":{"romaji":"Hoshi 2","english":null}}}}""")
                else -> MockResponse().setBody("""{"data":{"Media":{"id":5000,"idMal":6000,"title":{"romaji":"Hoshi","english":"Star Drift"}}}}""")
            }
        }
        // Season 1 keeps episode 4 and takes idMal 6000, the English title and AniList id 5000.
        assertEquals(ApiAnimeResolve(6000, 4, "Star Drift", 5000), deps.resolveAnime("300", 1, 4))
        // Season 2 searches under the season title; with idMal and english both null, the result
        // has a null MAL id and the romaji title Hoshi 2.
        assertEquals(ApiAnimeResolve(null, 2, "Hoshi 2", 5001), deps.resolveAnime("300", 2, 2))
    }

    @Test
    fun logLinesReachAndroidLogAtTheirLevel() {
        deps.log("Deps", "hello")
        deps.logError("Deps", "broken")
        assertEquals(listOf(Log.DEBUG to "hello", Log.ERROR to "broken"), ShadowLog.getLogsForTag("Deps").map { it.type to it.msg })
    }

    @Test
    fun streamLoaderMapsEachStreamAndPassesFailuresOn() = runBlocking {
        val streams = listOf(
            ApiChqStream("A", "https://a/1.mkv", "1080p", "mp4", "mp4", sizeHint = "2 GB", subtitles = listOf(ApiSubtitle("https://a/en.vtt", "English", true))),
            ApiChqStream("B", "https://a/2.m3u8", null, "hls", "hls", headers = mapOf("Referer" to "https://a/"), isTorrent = true, seeders = 3),
        )
        val loader = StreamLoader(provider { streams })
        val mapped = loader.fetchStreams("1", "movie", null, null)

        assertEquals(listOf("A", "B"), mapped.map { it.name })
        assertEquals("2 GB", mapped[0].size)
        // Each ApiSubtitle becomes a HiAnimeTrack of kind captions, keeping its url, label and
        // flag.
        assertEquals(listOf(HiAnimeTrack("https://a/en.vtt", "English", "captions", true)), mapped[0].subtitles)
        // A stream with no subtitles maps to null, not to an empty list.
        assertNull(mapped[1].subtitles)
        assertEquals(Triple(mapOf("Referer" to "https://a/"), true, 3), Triple(mapped[1].headers, mapped[1].isTorrent, mapped[1].seeders))
        // An error thrown inside getStreams reaches the caller as the same IllegalStateException
        // with its message intact.
        try {
            StreamLoader(provider { error("site down") }).fetchStreams("1", "movie", null, null)
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("site down", e.message)
        }
    }

    /**
     * A fake provider that ignores its arguments and returns or throws whatever the lambda does.
     */
    private fun provider(streams: () -> List<ApiChqStream>) = object : DynProvider {
        override val name = "Fake"
        override suspend fun getStreams(tmdbId: String?, type: String?, season: Int?, episode: Int?) = streams()
    }
}
