/*
 * Turns GDFlix and HubCloud drive-host pages into playable stream entries, which are appended to a
 * caller-supplied list. emitOwnLink picks a path by host. gdFlix scans a file page's buttons and
 * emits each resolved link directly. hubCloud goes through emitHubServers, which tries the
 * "Generate" page first, then one /video/ inner page, then the page's own buttons. Candidates from
 * those steps pass through emitVerified, so only probed-live links are emitted. Errors are mostly
 * caught locally, so callers mainly see what was added to out, while the log callback receives
 * progress and skip messages.
 */
package com.app.mlounge.providers.dynamic

import com.app.mlounge.providersapi.ApiChqStream
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * MoviesDrive drive-host extraction (GDFlix + HubCloud pages) into playable
 * streams.
 */
internal object DynDriveLinks {

    /**
     * Any href matching this regex anywhere, case-sensitively, is skipped before classification in
     * both HubCloud server scans. It covers shorteners, chat invites, ad hosts, search results and
     * admin paths.
     */
    private val hubJunk =
        Regex("tinyurl|t\\.me|telegram|/tg/|winexch|a-ads|snvhost|one\\.one\\.one\\.one|google\\.com/search|hubcloud\\.fans|drive/admin")

    /**
     * Probes the collected (label, url) candidates and emits the live ones as
     * MoviesDrive streams. Returns whether anything was emitted.
     */
    private suspend fun emitVerified(
        client: OkHttpClient,
        found: List<Pair<String, String>>,
        quality: String,
        log: (String) -> Unit,
        out: MutableList<ApiChqStream>,
    ): Boolean {
        // An empty candidate list returns false without probing or logging.
        if (found.isEmpty()) return false
        // Hard ceiling on probing all candidates; on timeout nothing is emitted.
        val alive = withTimeoutOrNull(30_000) {
            // The surviving pairs keep the (label, url) shape that the loop below destructures.
            DynPlayNet.emitVerifiedAlive(found, client)
        } ?: emptyList()
        // Both type arguments come from streamTypeFor, so a URL ending in .m3u8 is "hls" in both.
        // No headers are attached, unlike GDFlix streams.
        for ((name, url) in alive) out.add(
            ApiChqStream(
                "MoviesDrive - $name", url, quality, streamTypeFor(url), streamTypeFor(url),
                sizeHint = null, headers = null,
            ),
        )
        // Logged as, for example, "hubcloud verified 2/5" from both the generated-servers page and
        // the button scan.
        log("hubcloud verified ${alive.size}/${found.size}")
        // emitHubServers uses this result to stop its fallback chain: true means no later step
        // runs.
        return alive.isNotEmpty()
    }

    /** GDFlix button link → one MoviesDrive stream. */
    private fun gdFlixEmit(
        name: String,
        sizeText: String,
        out: MutableList<ApiChqStream>,
        quality: String,
        referer: String,
        url: String,
        tag: String,
    ) {
        // Relative or non-http links are dropped silently. Every caller passes a resolved link
        // except the Pixeldrain branch in gdFlix.
        if (!url.startsWith("http")) return
        // Blank parts are dropped, so name "Movie.mkv" with an empty size gives the label
        // "Movie.mkv" with no trailing space.
        val label = listOf(name, sizeText).filter { it.isNotBlank() }.joinToString(" ")
        // These streams are not probed. The Referer header carries whatever referer the caller
        // passed, which is the GDFlix base URL in every call.
        out.add(
            ApiChqStream(
                "MoviesDrive - GDFlix $tag [$label]", url, quality,
                streamTypeFor(url), streamTypeFor(url),
                sizeHint = sizeText.ifBlank { null },
                headers = mapOf("Referer" to referer),
            )
        )
    }

    /**
     * GDFlix DriveBot page: extract the page token, POST /download
     * (x-www-form-urlencoded) and read the file url out of the JSON reply.
     * Any failure → no link.
     */
    private suspend fun driveBot(
        client: OkHttpClient,
        url: String,
        fileName: String,
        sizeText: String,
        quality: String,
        log: (String) -> Unit,
        out: MutableList<ApiChqStream>,
    ) {
        // Any failure (no page, no token, no id, HTTP error or exception) leaves out unchanged.
        try {
            val html = DynPlayNet.fetchText(client, url, DynPlayNet.headers(), log) ?: return
            // The token must be lowercase hex inside this exact single-quoted formData.append
            // call; any other form gives no match and returns.
            val token = Regex("""formData\.append\('token', '([a-f0-9]+)'""").find(html)
                ?.groupValues?.get(1) ?: return
            // The id may contain letters, digits, '/' and '+', and is inserted into the query
            // string as matched.
            val id = Regex("""fetch\('/download\?id=([a-zA-Z0-9/+]+)'""").find(html)
                ?.groupValues?.get(1) ?: return
            val form = FormBody.Builder().add("token", token).build()
            // The download path is resolved against the DriveBot page's own base URL, not the
            // GDFlix page's.
            val req = Request.Builder()
                .url(DynPlayNet.absolute("/download?id=$id", DynPlayNet.getBaseUrl(url)))
                .post(form)
                .header("User-Agent", DynPlayNet.USER_AGENT)
                .header("Referer", url)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .build()
            // use closes the response on every exit, including the returns inside the lambda,
            // which leave driveBot itself.
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return
                val body = resp.body?.string() ?: return
                val file = Regex("\"url\"\\s*:\\s*\"(.*?)\"").find(body)?.groupValues?.get(1)
                    ?.replace("\\", "")
                // The type is fixed to "mp4" here instead of coming from streamTypeFor, and the
                // stream is not probed.
                if (!file.isNullOrBlank() && file.startsWith("http")) {
                    val label = listOf(fileName, sizeText).filter { it.isNotBlank() }.joinToString(" ")
                    out.add(ApiChqStream(
                        "MoviesDrive - GDFlix DriveBot [$label]", file, quality,
                        "mp4", "mp4", sizeHint = sizeText.ifBlank { null }, headers = null,
                    ))
                }
            }
        } catch (_: Exception) {
        }
    }

    /** A Pixeldrain page's `var pxl`; its file downloads from https://pixeldrain.com/api/file/<id>?download. */
    private val pxlRegex = Regex("""var\s+pxl\s*=\s*["']([^"']+)["']""")

    private fun pixelFileUrl(pageHtml: String, buttonHref: String): String? {
        val pxl = pxlRegex.find(pageHtml)?.groupValues?.get(1)?.takeIf { it.startsWith("http") }
        val src = pxl ?: buttonHref
        // A relative source gives null, so the caller records nothing.
        if (!src.startsWith("http")) return null
        // already a download link
        if (src.contains("download", ignoreCase = true)) return src
        // A source ending in "/" leaves an empty last segment and therefore returns null.
        val id = src.substringBefore("?").substringBefore("#").substringAfterLast("/")
        return if (id.isBlank()) null else
            DynPlayNet.getBaseUrl(src) + "/api/file/" + id + "?download"
    }

    /**
     * The page behind "Generate Download Links": collects every recognized
     * server link and emits the ones that answer a probe.
     */
    private suspend fun emitGeneratedServers(
        client: OkHttpClient,
        doc: Document,
        labelExtras: String,
        quality: String,
        log: (String) -> Unit,
        out: MutableList<ApiChqStream>,
    ): Boolean {
        // Labels here lack the "MoviesDrive - " prefix; emitVerified adds it.
        val found = ArrayList<Pair<String, String>>()
        for (ele in doc.select("center a[href], div.vd a[href], a[href]")) {
            // The text is lowercased so the checks below compare against lowercase literals. The
            // href checks stay case-sensitive.
            val txt = ele.text().trim().lowercase()
            val href = ele.attr("href").trim()
            // Only absolute links count on this page. emitHubServers, by contrast, resolves
            // relative hrefs.
            if (!href.startsWith("http") || hubJunk.containsMatchIn(href)) continue
            // An anchor is treated as S3-style when its text says "fsl" or its href points at
            // Cloudflare storage or an r2.dev host.
            val isS3 = txt.contains("fsl") || "cloudflarestorage.com" in href ||
                ".r2.dev/" in href || href.endsWith(".r2.dev")
            // The first matching branch wins, so an anchor whose text contains both "fsl" and
            // "download file" is recorded only as FSL.
            when {
                // FSL Server / S3 Server → one MoviesDrive stream
                isS3 -> found.add("FSL Server [$labelExtras]" to href)
                // Pixelserver / PixelDrain → one MoviesDrive stream
                "pixelserver" in txt || "pixeldra" in txt || "pixeldrain" in href -> {
                    // The whole document is serialized for each Pixeldrain anchor so that the var
                    // pxl search sees the script text.
                    pixelFileUrl(doc.toString(), href)?.let { found.add("Pixeldrain [$labelExtras]" to it) }
                }
                // 10Gbps [Download] → resolve the redirect → one stream
                "10gbps" in txt -> try {
                    DynPlayNet.resolveRedirectTarget(client, href)?.let { t ->
                        val v = if ("link=" in t) t.substringAfter("link=") else t
                        if (v.startsWith("http")) found.add("10Gbps [Download] [$labelExtras]" to v)
                    }
                } catch (_: Exception) {}
                // Instant Download → one stream
                "instant download" in txt || "instant dl" in txt -> try {
                    // Only the Location header of the unfollowed response is used.
                    val (_, h, _) = DynPlayNet.fetchNoRedirect(client, href, DynPlayNet.headers())
                    val loc = h["location"]?.trim()
                    // "url=" is checked before "link=", so a location "...?url=A&link=B" yields
                    // "A&link=B".
                    val target = when {
                        loc == null -> null
                        "url=" in loc -> loc.substringAfter("url=")
                        "link=" in loc -> loc.substringAfter("link=")
                        else -> loc
                    }?.takeIf { it.startsWith("http") }
                    target?.let { found.add("Instant Download [$labelExtras]" to it) }
                } catch (_: Exception) {}
                // generic direct downloads — only where not modeled above
                "download file" in txt || "download now" in txt ||
                    "download] " in txt -> found.add("Download File [$labelExtras]" to href)
                "gofile.io" in href -> log("GoFile sub-link skipped (unportable extractor): $href")
                ".workers.dev/" in href ->
                    found.add("HubCloud Mirror [$labelExtras]" to href)
            }
        }
        // All candidates gathered from this page are probed in one batch.
        return emitVerified(client, found, quality, log, out)
    }

    /**
     * Returns true only when some stream was emitted. It returns false for archive headers or when
     * every step found nothing live.
     */
    private suspend fun emitHubServers(
        client: OkHttpClient,
        doc: Document,
        base: String,
        pageUrl: String,
        log: (String) -> Unit,
        out: MutableList<ApiChqStream>,
    ): Boolean {
        // The header text serves as the file label and quality source. Both it and sizeText
        // default to empty when their elements are missing.
        val header = doc.selectFirst("div.card-header")?.text() ?: ""
        val sizeText = doc.selectFirst("i#size")?.text() ?: ""
        // does header show a ".ext" file-type label (zip/rar/7z)
        if (Regex("""(?i)\.(zip|rar|7z)\s*$""").containsMatchIn(header.trim())) return false
        // The quality is derived once from the header and shared by every candidate on this page.
        val quality = DynPlayNet.qualityLabel(DynPlayNet.getIndexQuality(header))
        val labelExtras = listOf(header, sizeText).filter { it.isNotBlank() }.joinToString(" ")

        // Follow the "Generate" button first; only if that yields nothing
        // (no button / fetch failed / no live server) fall back to the
        // steps below.
        val generateHref = doc.select("a.btn, a[download]")
            .firstOrNull { it.text().contains("generate", ignoreCase = true) }
            ?.attr("href")?.trim()
        // Exceptions from the fetch or parse fall through to the /video/ step instead of ending
        // extraction.
        if (!generateHref.isNullOrBlank()) {
            try {
                val genUrl = DynPlayNet.absolute(generateHref, base)
                val html = DynPlayNet.fetchText(client, genUrl, DynPlayNet.headers(pageUrl), log)
                if (html != null) {
                    // The generated page is parsed with the HubCloud base rather than genUrl.
                    if (emitGeneratedServers(client, Jsoup.parse(html, base), labelExtras, quality, log, out)) {
                        return true
                    }
                }
            } catch (_: Exception) {
            }
        }


        // /video/ pages: the download link lives behind div.vd > center > a.
        // Follow it once into the regular download page.
        val vdHref = if (pageUrl.contains("/video/"))
            // This step applies only when the page URL contains "/video/".
            doc.selectFirst("div.vd > center > a")?.attr("href") else null
        if (!vdHref.isNullOrBlank()) {
            try {
                val inner = DynPlayNet.absolute(vdHref, base)
                val innerHtml = DynPlayNet.fetchText(
                    client, inner, DynPlayNet.headers(base), log,
                )
                if (innerHtml != null) {
                    // The recursion reruns the whole chain on the inner page, including its own
                    // Generate button. The raw href becomes pageUrl, which sets that page's
                    // Referer and decides whether the /video/ step applies again.
                    if (emitHubServers(
                            client, Jsoup.parse(innerHtml, base), base, vdHref, log, out,
                        )
                    ) return true
                }
            } catch (_: Exception) {
            }
        }

        val found = ArrayList<Pair<String, String>>()
        // Unlike the generated-page scan, relative hrefs are kept here and resolved against base.
        for (ele in doc.select("a.btn, a[download]")) {
            val txt = ele.text()
            val href = ele.attr("href").trim()
            if (href.isBlank() || hubJunk.containsMatchIn(href)) continue
            val tl = txt.trim().lowercase()
            val url = DynPlayNet.absolute(href, base)
            // "fslv2" must come before "fsl" because every FSLv2 label also contains "fsl".
            when {
                "fslv2" in tl -> found.add("FSLv2 [$labelExtras]" to url)
                "fsl" in tl -> found.add("FSL Server [$labelExtras]" to url)
                "buzzserver" in tl -> try {
                    // BuzzServer is queried at url + "/download" without following redirects. The
                    // hx-redirect response header holds the target, which is resolved against that
                    // server's base.
                    val (_, h, _) = DynPlayNet.fetchNoRedirect(client, "$url/download", DynPlayNet.headers(url))
                    val dl = h["hx-redirect"] ?: ""
                    if (dl.isNotBlank()) found.add(
                        "BuzzServer [$labelExtras]" to DynPlayNet.absolute(dl, DynPlayNet.getBaseUrl(url))
                    )
                } catch (_: Exception) {}
                "10gbps" in tl -> try {
                    val red = DynPlayNet.resolveRedirectTarget(client, url, base)
                    if (red != null) {
                        val v = if ("link=" in red) red.substringAfter("link=") else red
                        if (v.startsWith("http")) found.add("10Gbps [Download] [$labelExtras]" to v)
                    }
                } catch (_: Exception) {}
                "instant download" in tl || "instant dl" in tl -> try {
                    // This mirrors the Instant Download handling in emitGeneratedServers, but with
                    // a Referer built from base.
                    val (_, h, _) = DynPlayNet.fetchNoRedirect(client, url, DynPlayNet.headers(base))
                    val loc = h["location"]?.trim()
                    val target = when {
                        loc == null -> null
                        "url=" in loc -> loc.substringAfter("url=")
                        "link=" in loc -> loc.substringAfter("link=")
                        else -> loc
                    }?.takeIf { it.startsWith("http") }
                    target?.let {
                        found.add("Instant Download [$labelExtras]" to it)
                    }
                } catch (_: Exception) {}
                "pixeldra" in tl || "pixelserver" in tl || "pixel server" in tl ||
                    "pixeldra" in href -> {
                    pixelFileUrl(doc.toString(), href)?.let {
                        found.add("Pixeldrain [$labelExtras]" to it)
                    }
                }
                "s3 server" in tl || "mega server" in tl -> found.add("${txt.trim()} [$labelExtras]" to url)
                "pdl" in tl -> found.add("${txt.trim()} [$labelExtras]" to url)
                "download file" in tl -> found.add("Download File [$labelExtras]" to url)
                "gofile.io" in href -> log("GoFile sub-link skipped (unportable extractor): $url")
                else -> if (url.startsWith("http")) log("generic hubcloud fallback skipped (unportable extractor): $url") // e.g. Download Now
            }
        }
        // Candidates from the button scan are probed together only after the Generate and /video/
        // steps found nothing live.
        return emitVerified(client, found, quality, log, out)
    }

    /** "hls" for playlists (.m3u8), otherwise "mp4". */
    fun streamTypeFor(url: String): String {
        // Query and fragment are dropped before the extension check: "A.M3U8?x=1" gives "hls".
        // Anything else, including extensionless direct downloads, gives "mp4".
        val clean = url.substringBefore("?").substringBefore("#").lowercase()
        return if (clean.endsWith(".m3u8")) "hls" else "mp4"
    }

    /**
     * Blank URLs and URLs with no host return silently. Any host ending in hubcloud.ist or
     * hubcloud.foo, subdomains included, goes to HubCloud. Any host containing "gdflix" or
     * "gdlink" goes to GDFlix.
     */
    suspend fun emitOwnLink(
        client: OkHttpClient,
        url: String,
        referer: String,
        log: (String) -> Unit,
        out: MutableList<ApiChqStream>,
    ) {
        if (url.isBlank()) return
        val host = DynPlayNet.hostOf(url)
        when {
            host.isEmpty() -> return
            host.endsWith("hubcloud.ist") || host.endsWith("hubcloud.foo") -> hubCloud(client, url, referer, log, out)
            "gdflix" in host || "gdlink" in host -> gdFlix(client, url, referer, log, out)
            else -> log("unsupported drive host skipped: $host")
        }
    }

    /**
     * Nothing is probed on this path: each recognized button emits straight away. A failed fetch
     * or parse returns without output.
     */
    suspend fun gdFlix(
        client: OkHttpClient,
        url: String,
        referer: String,
        log: (String) -> Unit,
        out: MutableList<ApiChqStream>,
    ) {
        val html = runCatching { DynPlayNet.fetchText(client, url, DynPlayNet.headers(referer), log) }
            .getOrNull() ?: return
        val doc = runCatching { Jsoup.parse(html, url) }.getOrNull() ?: return
        // any failure while scanning the page ends extraction quietly
        try {
            val base = DynPlayNet.getBaseUrl(url)

            // A list item reading "Name : Movie.mkv" gives "Movie.mkv".
            var fileName = doc.select("ul > li.list-group-item:contains(Name)").text()
                .substringAfter("Name :").trim()
            // When no Name item exists, the part of the title after "GDFlix |" is used.
            if (fileName.isBlank()) fileName = doc.title().substringAfter("GDFlix |").trim()
            // "Size : 1.4GB | extra" gives "1.4GB".
            val fileSize = doc.select("ul > li.list-group-item:contains(Size)").text()
                .substringAfter("Size :").substringBefore("|").trim()
            val quality = DynPlayNet.qualityLabel(DynPlayNet.getIndexQuality(fileName))

            for (ele in doc.select("div.text-center a[href], div.mb-4 > a, a.btn")) {
                val txt = ele.text()
                val href = ele.attr("href").trim()
                // Fragment-only and empty anchors are skipped before resolution.
                if (href.isBlank() || href.startsWith("#")) continue
                val link = DynPlayNet.absolute(href, base)
                when {
                    // Login buttons match first and are ignored, so no later branch sees them.
                    txt.contains("Login To DL", ignoreCase = true) || href.startsWith("/login") -> {}
                    txt.contains("Instant DL", ignoreCase = true) ||
                        txt.contains("Instant Download", ignoreCase = true) -> try {
                        val (_, h, _) = DynPlayNet.fetchNoRedirect(client, link, DynPlayNet.headers(url))
                        val loc = h["location"]?.trim()
                        val target = when {
                            loc == null -> null
                            "url=" in loc -> loc.substringAfter("url=")
                            "link=" in loc -> loc.substringAfter("link=")
                            else -> loc
                        }?.takeIf { it.startsWith("http") }
                        target?.let {
                            // base is passed as the referer, so the emitted Referer header is the
                            // GDFlix base URL.
                            gdFlixEmit(fileName, fileSize, out, quality, base, it, "Instant Download")
                        }
                    } catch (_: Exception) {}
                    txt.contains("10GBPS", ignoreCase = true) -> try {
                        DynPlayNet.resolveRedirectTarget(client, link, url)?.let { red ->
                            val v = if ("link=" in red) red.substringAfter("link=") else red
                            // v is not checked here; gdFlixEmit drops it unless it starts with
                            // "http".
                            gdFlixEmit(fileName, fileSize, out, quality, base, v, "10Gbps")
                        }
                    } catch (_: Exception) {}
                    // driveBot appends its own stream and swallows its own failures.
                    txt.contains("DRIVEBOT", ignoreCase = true) || "drivebot" in href ->
                        driveBot(client, link, fileName, fileSize, quality, log, out)
                    txt.contains("FAST CLOUD", ignoreCase = true) ||
                        txt.contains("CLOUD DOWNLOAD", ignoreCase = true) ||
                        txt.contains("ZIPDISK", ignoreCase = true) -> try {
                        // The intermediate page is fetched, and the first anchor inside
                        // div.card-body is taken as the file link.
                        val page = DynPlayNet.fetchText(client, link, DynPlayNet.headers(url), log)
                        val target = page?.let {
                            Jsoup.parse(it, link).selectFirst("div.card-body a")?.attr("href")?.trim()
                        }
                        if (!target.isNullOrBlank() && target.startsWith("http")) {
                            gdFlixEmit(fileName, fileSize, out, quality, base, target, "Cloud")
                        }
                    } catch (_: Exception) {}
                    txt.contains("DIRECT DL", ignoreCase = true) ||
                        txt.contains("DIRECT SERVER", ignoreCase = true) ->
                        gdFlixEmit(fileName, fileSize, out, quality, base, link, "Direct")
                    // This comes after the DIRECT branch, so text containing both "DIRECT DL" and
                    // "FSL" is emitted as Direct.
                    txt.contains("FSL", ignoreCase = true) ->
                        gdFlixEmit(fileName, fileSize, out, quality, base, link, "FSL")
                    "pixeldrain" in href -> {
                        // This is built from the raw href, not the resolved link. A relative
                        // pixeldrain href is therefore dropped by gdFlixEmit's http check. The id is
                        // the last path segment with query and fragment removed.
                        val f = if (href.contains("download", ignoreCase = true)) href
                            else DynPlayNet.getBaseUrl(href) + "/api/file/" +
                                href.substringBefore("?").substringBefore("#").substringAfterLast("/") + "?download"
                        gdFlixEmit(fileName, fileSize, out, quality, base, f, "Pixeldrain")
                    }
                    "gofile" in href -> log("GoFile sub-link skipped (unportable extractor): $link")
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Unlike gdFlix, the fetch is not wrapped in runCatching, so an exception thrown by fetchText
     * reaches the caller. The Boolean from emitHubServers is discarded.
     */
    suspend fun hubCloud(
        client: OkHttpClient,
        url: String,
        referer: String,
        log: (String) -> Unit,
        out: MutableList<ApiChqStream>,
    ) {
        val html = DynPlayNet.fetchText(client, url, DynPlayNet.headers(referer), log) ?: return
        val doc = runCatching { Jsoup.parse(html, url) }.getOrNull() ?: return
        // base serves both as the resolution base for relative links and as the Referer for the
        // inner fetches.
        val base = DynPlayNet.getBaseUrl(url)
        emitHubServers(client, doc, base, url, log, out)
    }
}
