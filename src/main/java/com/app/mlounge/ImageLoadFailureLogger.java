/*
 * Counts image-load failures per host in the shared ImageLoadStats.failuresByHost map and writes
 * throttled log lines from a single callback. The callback takes the string form of request.b,
 * parses a host from it, increments that host's counter, and logs one short line when the count
 * hits a milestone. A separate global counter in ImageLoadStats caps full stack-trace entries to
 * the first twelve failures across all hosts.
 */
package com.app.mlounge;

import android.util.Log;

import com.app.mlounge.util.AppLog;
import com.app.mlounge.util.ImageLoadStats;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.ExceptionsKt;
import kotlin.text.StringsKt;

/**
 * Logs Coil image-request failures: a per-host line at the 1st, 10th, 100th and 1000th failure,
 * and the full cause for the first few failures overall.
 */
public final class ImageLoadFailureLogger extends coil3.h {

    @Override
    public final void a(coil3.request.g request, coil3.request.c result) {
        Throwable e = result.c;
        // Extract the host so failures are counted per host.
        String url;
        try {
            url = request.b.toString();
        } catch (Throwable t) {
            // An empty string parses to a URI with no host, so such a failure is counted under
            // "unknown".
            url = "";
        }
        String host;
        try {
            host = new URI(url).getHost();
        } catch (Throwable t) {
            host = null;
        }
        // Parse errors, relative URLs and a null host all share the one "unknown" bucket.
        host = host != null ? host : "unknown";
        AtomicInteger cnt = ImageLoadStats.failuresByHost.get(host);
        if (cnt == null) {
            cnt = new AtomicInteger(0);
            // If another thread inserted a counter after the get above, putIfAbsent returns that
            // one and it is adopted, so a new host's failures never split across two counters.
            AtomicInteger existing = ImageLoadStats.failuresByHost.putIfAbsent(host, cnt);
            if (existing != null) {
                cnt = existing;
            }
        }
        int n = cnt.incrementAndGet();
        // Milestones keep logging logarithmic: a host failing 5000 times logs only four lines. A
        // null message is appended as the text "null".
        if (n == 1 || n == 10 || n == 100 || n == 1000) {
            String simpleName = e.getClass().getSimpleName();
            String msg = e.getMessage();
            String line = "failure host=" + host + " n=" + n + " " + simpleName + ": " + (msg != null ? StringsKt.take(msg, 180) : null);
            Log.i("ImageLoad", line);
            AppLog.log("I", "ImageLoad", line);
        }
        // This counter is global and keeps incrementing past 12, so once twelve failures have
        // occurred on any hosts, no further detailed entries are written.
        if (ImageLoadStats.detailedLogCount.incrementAndGet() <= 12) {
            AppLog.log("D", "ImageLoad", "url=" + AppLog.truncate(140, url) + " cause=" + StringsKt.take(ExceptionsKt.stackTraceToString(e), 700));
        }
    }
}
