package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream
import com.app.mlounge.providersapi.DynProvider
import com.app.mlounge.providersapi.ProviderDeps
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import java.util.Collections

/**
 * MoviesDrive: finds a title's post on the site, then the drive-host pages (HubCloud, GDFlix) that
 * its h5 links lead to, straight or through the site's archive pages, and gives their live streams.
 */
class DynMoviesDriveProvider(private val deps: ProviderDeps) : DynProvider {

    override val name = "MoviesDrive"

    val client get() = deps.http()

    fun log(message: String) = deps.log(name, message)

    /** A link's label: its text without the dashes, bars and colons around it. */
    fun cleanLabel(element: Element): String = element.text().trim('-', '|', ':', ' ')

    override suspend fun getStreams(tmdbId: String?, type: String?, season: Int?, episode: Int?): List<ApiChqStream> {
        // The Emit*All helpers append from several IO threads.
        val out = Collections.synchronizedList(ArrayList<ApiChqStream>())
        try {
            val mediaType = if (type == "tv") "tv" else "movie"
            val postUrl = findPost(tmdbId, mediaType) ?: return emptyList()
            val post = fetchDoc(postUrl) ?: return emptyList()
            coroutineScope {
                if (mediaType == "movie") {
                    emitMovieAll(post, this@DynMoviesDriveProvider, Semaphore(4), postUrl, out)
                } else if (season != null && episode != null) {
                    for (archiveUrl in linksUnder(post, seasonHeading, season)) {
                        val archive = fetchDoc(archiveUrl) ?: continue
                        emitEpisodeAll(linksUnder(archive, episodeHeading, episode), this@DynMoviesDriveProvider, archiveUrl, out)
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            deps.logError(name, "streams failed: ${e.message}")
        }
        return synchronized(out) { out.toList() }
    }

    /** Reads an archive page and resolves each drive-host link on it. */
    suspend fun emitDriveLinks(href: String, label: String, out: MutableList<ApiChqStream>) {
        val archive = fetchDoc(href) ?: return
        val links = archive.select("a[href]").map { it.absUrl("href") }.filter { it.contains(driveLink) }
        log("$label: ${links.size} drive links on $href")
        coroutineScope { emitDriveLinksAll(links, this@DynMoviesDriveProvider, href, out) }
    }

    /** The post for the IMDb id, else the first result whose text holds the title and year. */
    private suspend fun findPost(tmdbId: String?, mediaType: String): String? {
        deps.getImdbId(tmdbId, mediaType)?.let { imdbId ->
            search(imdbId).firstOrNull()?.let { return it.second }
        }
        val details = deps.getDetails(tmdbId, mediaType) ?: return null
        val year = details.year?.toString().orEmpty()
        return search("${details.title} $year".trim()).firstOrNull { (text, _) ->
            text.contains(details.title, ignoreCase = true) && text.contains(year)
        }?.second
    }

    /** The site's search results: each post link's text and URL. */
    private suspend fun search(query: String): List<Pair<String, String>> {
        val url = "$MAIN_URL/".toHttpUrl().newBuilder().addQueryParameter("s", query).build().toString()
        return fetchDoc(url)?.select("article a[href]")?.map { it.text() to it.absUrl("href") }
            ?.filter { it.first.isNotBlank() }.orEmpty()
    }

    private suspend fun fetchDoc(url: String): Document? =
        DynPlayNet.fetchText(client, url, DynPlayNet.headers(MAIN_URL), ::log)?.let { Jsoup.parse(it, url) }

    /**
     * The links in the h5 headings under the heading numbered [number]: an h5 whose text matches
     * [heading] starts a new number, and its own links belong to it. Pack links are left out.
     */
    private fun linksUnder(doc: Document, heading: Regex, number: Int): List<String> {
        var current: Int? = null
        val hrefs = ArrayList<String>()
        for (h5 in doc.select("h5")) {
            heading.find(h5.text())?.let { current = it.groupValues[1].toInt() }
            if (current != number) continue
            h5.select("a[href]").filterNot { cleanLabel(it).contains(packText) }.mapTo(hrefs) { it.absUrl("href") }
        }
        return hrefs
    }

    companion object {
        const val MAIN_URL = "https://moviesdrive.world"

        /** Labels of whole-season or zipped packs, which are skipped. */
        val packText = Regex("""(?i)\b(zip|pack)\b""")

        /** Links to the drive hosts, which resolve straight from the post. */
        val driveLink = Regex("""hubcloud|gdflix|gdlink""")

        private val seasonHeading = Regex("""(?i)\bseason\s*0*(\d+)""")
        private val episodeHeading = Regex("""(?i)\b(?:ep|episode)[\s.-]*0*(\d+)\b""")
    }
}
