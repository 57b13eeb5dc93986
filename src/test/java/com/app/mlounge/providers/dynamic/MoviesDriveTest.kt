/*
 * Drives DynMoviesDriveProvider and DynDriveLinks against locally served pages. A movie is found
 * by its IMDb id and a show by name and year. The site's h5 links then lead to HubCloud and GDFlix
 * pages, whose buttons yield the streams. The file helper answers 206 with a body, and hubCloud
 * builds a page with a card-header file name, a 2 GB size and the given buttons. Assertions
 * compare sorted names and per-URL fields, and use web.served to prove which pages were never
 * requested.
 */
package com.app.mlounge.providers.dynamic

import org.robolectric.RuntimeEnvironment
import com.app.mlounge.LocalWebApp
import com.app.mlounge.data.remote.model.ChqStream
import com.app.mlounge.providersapi.ApiChqStream
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LocalWebApp::class)
class MoviesDriveTest {
    private val app = RuntimeEnvironment.getApplication() as LocalWebApp
    private val web = app.web
    private val site = DynMoviesDriveProvider.MAIN_URL

    @After
    fun close() = web.close()

    /**
     * Any URL not registered gets 404 from the dispatcher, so only links given a page here can
     * answer with content.
     */
    private fun file(url: String) = web.page(url, "video bytes", 206)

    private fun hubCloud(url: String, header: String, buttons: String) = web.page(
        url, """<div class="card-header">$header</div><i id="size">2 GB</i>$buttons""",
    )

    private fun names(streams: List<ChqStream>) = streams.map { it.name }.sorted()

    @Test
    fun movieGivesOneStreamPerLiveServerLink() = runBlocking {
        web.page("https://api.themoviedb.org/3/movie/100", """{"title":"Night Harbor","release_date":"2021-05-01","imdb_id":"tt0100100"}""")
        web.page("$site/?s=tt0100100", """<article><a href="/night-harbor-2021/">Night Harbor (2021)</a></article>""")
        // Four h5 links: a HubCloud drive page, an archive labelled 720p, a GDFlix file and an
        // archive labelled Zip; the Zip archive must never be fetched.
        web.page(
            "$site/night-harbor-2021/", """
            <h5><a href="https://hubcloud.foo/drive/hc1">Night.Harbor.1080p.mkv</a></h5>
            <h5><a href="$site/archives/77">720p Links</a></h5>
            <h5><a href="https://new.gdflix.dad/file/gd1">2160p</a></h5>
            <h5><a href="$site/archives/78">Night Harbor Zip</a></h5>""",
        )
        // The button leads to a generator page whose id=hc1 query is ignored, because that route
        // was registered without a query.
        hubCloud(
            "https://hubcloud.foo/drive/hc1", "Night.Harbor.2021.1080p.mkv",
            """<a class="btn" href="https://gamerxyt.com/hub.php?id=hc1">Generate Direct Download Link</a>""",
        )
        // Of these four, the FSL and Pixeldrain links give streams; the third has no page and
        // answers 404, and the Telegram link is never requested.
        web.page(
            "https://gamerxyt.com/hub.php", """
            <a href="https://pub-1.r2.dev/nh1080.mkv">Download [FSL Server]</a>
            <a href="https://pixeldrain.dev/u/nh1">Pixeldrain</a>
            <a href="https://fastcdn.example/dead.mkv">Download File</a>
            <a href="https://t.me/nh1080.mkv">Download File</a>""",
        )
        file("https://pub-1.r2.dev/nh1080.mkv")
        file("https://t.me/nh1080.mkv")
        // The /u/nh1 share link appears in the result as this /api/file/...?download address.
        file("https://pixeldrain.dev/api/file/nh1?download")
        web.page("$site/archives/77", """<a href="https://hubcloud.foo/drive/hc2">HubCloud</a><a href="$site/">Home</a>""")
        web.page("$site/archives/78", """<a href="https://hubcloud.foo/drive/hc2">HubCloud</a>""")
        hubCloud("https://hubcloud.foo/drive/hc2", "Night.Harbor.2021.720p.m3u8", """<a class="btn" href="https://cdn.fsl-buckets.life/nh720.m3u8">FSL Server</a>""")
        web.page("https://cdn.fsl-buckets.life/nh720.m3u8", "#EXTM3U\n")
        // The file name and the 9 GB size come from the list items; the DIRECT DL link becomes a
        // stream even though no page is registered for it.
        web.page(
            "https://new.gdflix.dad/file/gd1", """<ul><li class="list-group-item">Name : Night.Harbor.2021.2160p.mkv</li>
            <li class="list-group-item">Size : 9 GB</li></ul><div class="text-center"><a href="https://fastcdn.example/nh.mkv">DIRECT DL</a></div>""",
        )

        val streams = app.moviesDrive.fetchStreams("100", "movie", null, null)
        streams.forEach { println("${it.name} | ${it.quality} | ${it.type} | ${it.url}") }

        assertEquals(
            listOf(
                "MoviesDrive - FSL Server [Night.Harbor.2021.1080p.mkv 2 GB]",
                "MoviesDrive - FSL Server [Night.Harbor.2021.720p.m3u8 2 GB]",
                "MoviesDrive - GDFlix Direct [Night.Harbor.2021.2160p.mkv 9 GB]",
                "MoviesDrive - Pixeldrain [Night.Harbor.2021.1080p.mkv 2 GB]",
            ),
            names(streams),
        )
        val byUrl = streams.associateBy { it.url }
        // Quality comes from 1080p in the file name, and an .mkv file is reported with type mp4.
        assertEquals("1080p" to "mp4", byUrl.getValue("https://pub-1.r2.dev/nh1080.mkv").let { it.quality to it.type })
        assertEquals("mp4", byUrl.getValue("https://pixeldrain.dev/api/file/nh1?download").type)
        // The playlist body starts with #EXTM3U, and this stream is expected as hls with quality
        // 720p.
        assertEquals("720p" to "hls", byUrl.getValue("https://cdn.fsl-buckets.life/nh720.m3u8").let { it.quality to it.type })
        assertEquals("9 GB", byUrl.getValue("https://fastcdn.example/nh.mkv").size)
        // Keys in web.served are host plus path, so these prefixes prove that the Zip archive and
        // every Telegram link went unrequested.
        assertTrue(web.served.none { it.startsWith("moviesdrive.world/archives/78") || it.startsWith("t.me") })
    }

    @Test
    fun episodeFollowsOnlyItsOwnLinksInItsSeason() = runBlocking {
        // With no IMDb id, the search falls back to the show's name and first-air year: Harbor
        // Watch 2019.
        web.page("https://api.themoviedb.org/3/tv/200/external_ids", """{"imdb_id":null}""")
        web.page("https://api.themoviedb.org/3/tv/200", """{"name":"Harbor Watch","first_air_date":"2019-01-01"}""")
        web.page("$site/?s=Harbor Watch 2019", """<article><a href="/other/">Other Show</a></article>
            <article><a href="/harbor-watch/">Harbor Watch (2019) Season 1-2</a></article>""")
        // Each season heading precedes the h5 holding that season's link, so season 2 leads only
        // to archives/s2.
        web.page(
            "$site/harbor-watch/", """<h5>Season 1</h5><h5><a href="$site/archives/s1">1080p</a></h5>
            <h5>Season 2 1080p</h5><h5><a href="$site/archives/s2">Episodes</a></h5>""",
        )
        // Each episode heading is followed by its link: Ep02, Episode 3 and Ep04 name episodes 2,
        // 3 and 4.
        web.page(
            "$site/archives/s2", """<h5>Ep02</h5><h5><a href="https://hubcloud.foo/drive/e2">HubCloud</a></h5>
            <h5>Episode 3</h5><h5><a href="https://new.gdflix.dad/file/e3">GDFlix</a></h5>
            <h5>Ep04</h5><h5><a href="https://new.gdflix.dad/file/e4">GDFlix</a></h5>""",
        )
        // Both pages give their file name only in the title, after the GDFlix | prefix, and offer
        // one FSL button.
        for (ep in listOf("e3", "e4")) web.page(
            "https://new.gdflix.dad/file/$ep",
            """<title>GDFlix | Harbor.Watch.S02.$ep.720p.mkv</title><a class="btn" href="https://fastcdn.example/$ep.mkv">FSL</a>""",
        )

        val streams = app.moviesDrive.fetchStreams("200", "tv", 2, 3)

        // With no Size item, the label holds only the file name.
        assertEquals(listOf("MoviesDrive - GDFlix FSL [Harbor.Watch.S02.e3.720p.mkv]"), names(streams))
        assertEquals("720p", streams[0].quality)
        assertTrue(web.served.none { "archives/s1" in it || "drive/e2" in it || "file/e4" in it })
    }

    @Test
    fun gdFlixButtonsEachGiveTheirStream() = runBlocking {
        val page = "https://new.gdflix.dad/file/g"
        // Text after | in the Size item is dropped, giving the label [Show.1080p.mkv 3 GB];
        // relative hrefs resolve against the GDFlix host.
        web.page(
            page, """<ul><li class="list-group-item">Name : Show.1080p.mkv</li><li class="list-group-item">Size : 3 GB | x</li></ul>
            <div class="text-center">
              <a href="/instant/g">Instant DL [10GB/s]</a>
              <a href="/10g/g">10GBPS</a>
              <a href="https://new.gdflix.dad/drivebot/g">DriveBot</a>
              <a href="/cloud/g">Cloud Download [R2]</a>
              <a href="https://fastcdn.example/direct.mkv">Direct DL</a>
              <a href="https://fastcdn.example/fsl.mkv">FSL Server</a>
              <a href="https://fastcdn.example/login.mkv">Login To DL</a>
            </div>""",
        )
        // The Instant stream is the url parameter of the redirect target, so that target host
        // needs no page.
        web.redirect("https://new.gdflix.dad/instant/g", "https://instant.busycdn.cfd/go?url=https://video-cdn.example/i.mkv")
        web.redirect("https://new.gdflix.dad/10g/g", "https://gdl.example/go")
        // Two redirects lead to a page whose link query parameter becomes the 10Gbps stream.
        web.redirect("https://gdl.example/go", "https://dl.example/start?link=https://fast10g.example/t.mkv")
        web.page("https://dl.example/start", "")
        // The token and fetch path in this script must be sent back as a POST body and an
        // unencoded path, keeping the / and + in id.
        web.page("https://new.gdflix.dad/drivebot/g", "formData.append('token', 'ab12'); fetch('/download?id=x/y+z')")
        web.route("https://new.gdflix.dad/download") {
            // Anything other than that exact POST gets {} and so gives no DriveBot stream.
            val ok = it.method == "POST" && it.body.readUtf8() == "token=ab12" && it.path == "/download?id=x/y+z"
            MockResponse().setBody(if (ok) """{"url":"https:\/\/bot-cdn.example\/b.mkv"}""" else "{}")
        }
        // The Cloud stream is the link inside card-body.
        web.page("https://new.gdflix.dad/cloud/g", """<div class="card-body"><a href="https://cloud.example/c.mkv">Go</a></div>""")

        val out = ArrayList<ApiChqStream>()
        DynDriveLinks.emitOwnLink(app.web.client, page, "https://moviesdrive.world/", {}, out)

        val label = "[Show.1080p.mkv 3 GB]"
        // Streams follow button order, and Login To DL gives no entry.
        assertEquals(
            listOf(
                "Instant Download" to "https://video-cdn.example/i.mkv", "10Gbps" to "https://fast10g.example/t.mkv",
                "DriveBot" to "https://bot-cdn.example/b.mkv", "Cloud" to "https://cloud.example/c.mkv",
                "Direct" to "https://fastcdn.example/direct.mkv", "FSL" to "https://fastcdn.example/fsl.mkv",
            ).map { (tag, url) -> "MoviesDrive - GDFlix $tag $label" to url },
            out.map { it.name to it.url },
        )
        // The Referer is the GDFlix origin without a trailing slash, not the referer passed to
        // emitOwnLink.
        assertEquals(mapOf("Referer" to "https://new.gdflix.dad"), out[0].headers)
    }

    @Test
    fun hubCloudTriesGenerateThenVideoPageThenItsOwnButtons() = runBlocking {
        suspend fun streams(url: String) = ArrayList<ApiChqStream>().also {
            DynDriveLinks.hubCloud(app.web.client, url, "https://moviesdrive.world/", {}, it)
        }.map { it.name }
        val ownButton = """<a class="btn" href="https://pub-1.r2.dev/own.mkv">FSL Server</a>"""
        file("https://pub-1.r2.dev/own.mkv")
        file("https://pub-1.r2.dev/gen.mkv")
        file("https://pub-1.r2.dev/inner.mkv")
        file("https://buzz.example/files/b.mkv")
        web.page("https://gamerxyt.com/live", """<a href="https://pub-1.r2.dev/gen.mkv">FSL Server</a>""")
        // The dead generator offers only none.mkv, which has no page and answers 404.
        web.page("https://gamerxyt.com/dead", """<a href="https://pub-1.r2.dev/none.mkv">FSL Server</a>""")
        fun generate(to: String) = """<a class="btn" href="https://gamerxyt.com/$to">Generate Link</a>"""

        hubCloud("https://hubcloud.foo/drive/a", "A.720p.mkv", generate("live") + ownButton)
        assertEquals(listOf("MoviesDrive - FSL Server [A.720p.mkv 2 GB]"), streams("https://hubcloud.foo/drive/a"))
        // A live generated stream is enough: the page's own FSL button is never requested.
        assertTrue(web.served.none { "own.mkv" in it })

        // The dead generator yields nothing, so the inner Download link in the vd block is
        // followed, resolved against the HubCloud host.
        hubCloud(
            "https://hubcloud.foo/video/b", "B.mkv",
            generate("dead") + """<div class="vd"><center><a href="/drive/b-inner">Download</a></center></div>$ownButton""",
        )
        hubCloud("https://hubcloud.foo/drive/b-inner", "B.480p.mkv", """<a class="btn" href="https://pub-1.r2.dev/inner.mkv">FSL Server</a>""")
        // The one name carries the inner page's 480p header, so the outer page's own button adds
        // no stream.
        assertEquals(listOf("MoviesDrive - FSL Server [B.480p.mkv 2 GB]"), streams("https://hubcloud.foo/video/b"))

        hubCloud(
            "https://hubcloud.foo/drive/c", "C.mkv",
            generate("dead") + ownButton + """<a class="btn" href="https://buzz.example/b">BuzzServer</a>""",
        )
        // BuzzServer is reached by requesting /download under the button's URL; the 204 answer's
        // hx-redirect, resolved against that host, is the file address.
        web.route("https://buzz.example/b/download") { MockResponse().setResponseCode(204).setHeader("hx-redirect", "/files/b.mkv") }
        // After the dead generator, both own buttons give streams; sorting removes any dependence
        // on their order.
        assertEquals(
            listOf("MoviesDrive - BuzzServer [C.mkv 2 GB]", "MoviesDrive - FSL Server [C.mkv 2 GB]"),
            streams("https://hubcloud.foo/drive/c").sorted(),
        )

        hubCloud("https://hubcloud.foo/drive/d", "Season.Pack.zip", ownButton)
        // A .zip file name gives no streams even with a live button.
        assertEquals(emptyList<String>(), streams("https://hubcloud.foo/drive/d"))
    }
}
