/*
 * Feeds failed image requests into ImageLoadFailureLogger and checks the per-host counts kept in
 * ImageLoadStats and the lines logged under the ImageLoad tag: INFO lines for host counts and
 * DEBUG lines for single requests.
 */
package com.app.mlounge

import coil3.request.c
import coil3.request.g
import com.app.mlounge.util.ImageLoadStats
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ImageLoadFailureLoggerTest {
    private val logger = ImageLoadFailureLogger()

    /**
     * ImageLoadStats is reached through its type rather than an instance, so its counts outlive
     * each test; clearing both keeps earlier failures from shifting the n values or the detail
     * limit.
     */
    @Before
    fun reset() {
        ImageLoadStats.failuresByHost.clear()
        ImageLoadStats.detailedLogCount.set(0)
    }

    private fun fail(url: String) = logger.a(g(url), c(IOException("HTTP 404")))

    private fun lines(level: Int) = ShadowLog.getLogsForTag("ImageLoad").filter { it.type == level }.map { it.msg }

    @Test
    fun failuresAreCountedByHost() {
        fail("https://img.example/a.jpg")
        // A string with no host is counted under unknown.
        fail("not a url")
        assertEquals(listOf("img.example", "unknown"), ImageLoadStats.failuresByHost.keys.sorted())
        assertEquals(
            listOf("failure host=img.example n=1 IOException: HTTP 404", "failure host=unknown n=1 IOException: HTTP 404"),
            lines(android.util.Log.INFO).distinct(),
        )
    }

    @Test
    fun hostLinesAtThresholdsAndDetailsForTheFirstTwelve() {
        repeat(1500) { fail("https://img.example/$it.jpg") }
        // This failure comes after 1500 others, so it still gets its own n=1 INFO line but no
        // DEBUG line, since the twelve detail lines all go to the first host's first twelve
        // failures.
        fail("https://other.example/x.jpg")

        assertEquals(
            listOf(1, 10, 100, 1000).map { "failure host=img.example n=$it IOException: HTTP 404" } +
                "failure host=other.example n=1 IOException: HTTP 404",
            lines(android.util.Log.INFO).distinct(),
        )
        val details = lines(android.util.Log.DEBUG)
        assertEquals(12, details.size)
        assertEquals(true, details[0].startsWith("url=https://img.example/0.jpg cause=java.io.IOException: HTTP 404"))
    }
}
