package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream
import com.app.mlounge.providersapi.ApiSubtitle
import com.app.mlounge.providersapi.DynProvider
import com.app.mlounge.providersapi.ProviderDeps
import org.jsoup.Jsoup

/** TryEmbed: the HLS streams of one anime episode, sub and dub, from the TryEmbed embed pages. */
class DynTryEmbedAnimeProvider(val deps: ProviderDeps) : DynProvider {

    override val name = "TryEmbed"

    override suspend fun getStreams(tmdbId: String?, type: String?, season: Int?, episode: Int?): List<ApiChqStream> {
        return fetchTryEmbedStreams(type.orEmpty(), episode, tmdbId ?: return emptyList(), season)
    }

    /** The embed page's body and the headers that fetched it, redirects and cookies followed by hand. */
    internal suspend fun fetchEmbed(url: String): Pair<String, Map<String, String>>? =
        followManually(url, EMBED_SITE, deps.http())

    /**
     * The page's live .m3u8 sources, checked and kept with the session's headers for the player,
     * each with the page's .vtt tracks as subtitles.
     */
    internal suspend fun extractCategory(
        aniId: Int,
        malEp: Int,
        category: String,
        url: String,
        session: Pair<String, Map<String, String>>,
    ): List<ApiChqStream> {
        val (html, headers) = session
        val doc = Jsoup.parse(html, url)
        val subtitles = doc.select("track[src*=.vtt]").map {
            ApiSubtitle(it.absUrl("src"), it.attr("label").ifBlank { "Unknown" }, it.hasAttr("default"))
        }
        val sources = m3u8Source.findAll(html).map { DynPlayNet.absolute(it.groupValues[1], url) }.distinct().toList()
        val live = sources.filter { m3u8Alive(it, headers, deps.http()) }
        deps.log(name, "$aniId/$malEp $category: ${live.size} of ${sources.size} sources live")
        return live.map {
            ApiChqStream(
                "TryEmbed - ${category.uppercase()}", it, "Auto", "hls", "hls",
                headers = headers, subtitles = subtitles,
            )
        }
    }

    private companion object {
        const val EMBED_SITE = "https://tryembed.us.cc/"

        /** A quoted URL of an .m3u8 playlist. */
        val m3u8Source = Regex("""["']([^"'\s]+?\.m3u8[^"'\s]*)["']""")
    }
}
