/*
 * Checks that the tryEmbed provider turns a TMDB show into an AniList id and episode, opens the
 * sub embed for them and keeps the cookie it sets. It should return only the playlist that really
 * answers as HLS, together with its subtitle track. show() registers the whole site before each
 * test, and the dub embed answers 500 and gives nothing.
 */
package com.app.mlounge.providers.dynamic

import org.robolectric.RuntimeEnvironment
import com.app.mlounge.LocalWebApp
import com.app.mlounge.data.remote.model.HiAnimeTrack
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LocalWebApp::class)
class TryEmbedTest {
    private val app = RuntimeEnvironment.getApplication() as LocalWebApp
    private val web = app.web
    /**
     * 5000 is the AniList id the GraphQL route returns, and 4 is the episode.
     */
    private val embed = "https://tryembed.us.cc/embed/anime/5000/4"

    @Before
    fun show() {
        web.page("https://api.themoviedb.org/3/tv/300", """{"name":"Star Drift","first_air_date":"2019-04-01"}""")
        web.route("https://graphql.anilist.co/") {
            // Only a search for the exact name Star Drift finds a media; any other search gets 404
            // with null Media.
            val known = it.body.readUtf8().contains("\"search\":\"Star Drift\"")
            if (known) MockResponse().setBody("""{"data":{"Media":{"id":5000,"idMal":6000,"title":{"romaji":"Hoshi","english":"Star Drift"}}}}""")
            else MockResponse().setResponseCode(404).setBody("""{"data":{"Media":null}}""")
        }
        // The sub embed sets a cookie on a redirect; its page and playlist answer only with it.
        web.redirect("$embed/sub?autoSkip=true", "/watch/5000-4-sub", "Set-Cookie" to "cf=ok; Path=/")
        // Without the cookie this page answers 403, so the result depends on the client keeping
        // the cookie from the redirect.
        web.route("https://tryembed.us.cc/watch/5000-4-sub") {
            if (it.getHeader("Cookie") != "cf=ok") MockResponse().setResponseCode(403)
            else MockResponse().setBody(
                """<video><source src="https://cdn.hls.example/5000/4/master.m3u8">
                <source src="https://cdn.hls.example/5000/4/gone.m3u8"></video>
                <track src="https://cdn.hls.example/subs/en.vtt" label="English" default>""",
            )
        }
        web.route("https://cdn.hls.example/5000/4/master.m3u8") {
            MockResponse().setBody(if (it.getHeader("Cookie") == "cf=ok") "#EXTM3U\n#EXT-X-VERSION:3" else "denied")
        }
        // An HTML body under an .m3u8 name; it is left out of the result.
        web.page("https://cdn.hls.example/5000/4/gone.m3u8", "<html>gone</html>")
        web.page("$embed/dub?autoSkip=true", "down", 500)
    }

    @After
    fun close() = web.close()

    @Test
    fun episodeGivesTheLivePlaylistOfItsSubEmbed() = runBlocking {
        val streams = app.tryEmbed.fetchStreams("300", "tv", 1, 4)

        assertEquals(listOf("https://cdn.hls.example/5000/4/master.m3u8"), streams.map { it.url })
        assertEquals("hls", streams[0].type)
        // The cookie set on the redirect is carried in the stream's headers.
        assertEquals("cf=ok", streams[0].headers?.get("Cookie"))
        // The track marked default becomes a captions HiAnimeTrack with flag true.
        assertEquals(listOf(HiAnimeTrack("https://cdn.hls.example/subs/en.vtt", "English", "captions", true)), streams[0].subtitles)
    }

    @Test
    fun movieMissingEpisodeOrUnknownShowGiveNothing() = runBlocking {
        // A movie request, a missing episode and a show that AniList cannot find each give an
        // empty list.
        assertEquals(0, app.tryEmbed.fetchStreams("300", "movie", 1, 4).size)
        assertEquals(0, app.tryEmbed.fetchStreams("300", "tv", 1, null).size)
        web.page("https://api.themoviedb.org/3/tv/301", """{"name":"Nobody Knows","first_air_date":"2020-01-01"}""")
        assertEquals(0, app.tryEmbed.fetchStreams("301", "tv", 1, 4).size)
    }
}
