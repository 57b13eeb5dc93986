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
        // Extract the host so failures are counted per host.
        String url;
        String host;
        Throwable e;
        e = result.c;
        try {
            url = request.b.toString();
        } catch (Throwable t) {
            url = "";
        }
        try {
            host = new URI(url).getHost();
        } catch (Throwable t) {
            host = null;
        }
        host = host != null ? host : "unknown";
        AtomicInteger cnt;
        int n;
        // Counters live in a shared map, so two threads can both see no entry for a new host at
        // once.
        cnt = (AtomicInteger) ImageLoadStats.failuresByHost.get(host);
        if (cnt == null) {
            cnt = new AtomicInteger(0);
            AtomicInteger existing;
            // If another thread stored a counter first, that one is used, so neither thread's
            // failure is lost.
            existing = (AtomicInteger) ImageLoadStats.failuresByHost.putIfAbsent(host, cnt);
            if (existing != null) {
                cnt = existing;
            }
        }
        n = cnt.incrementAndGet();
        // Logs only at these exact counts, so a host failing 1500 times logs four lines and
        // nothing after 1000.
        if ((n == 1 || n == 10 || n == 100 || n == 1000)) {
            String simpleName;
            String msg;
            String str2;
            simpleName = e.getClass().getSimpleName();
            msg = e.getMessage();
            // The message is cut to 180 characters; a null message prints as "null".
            str2 = "failure host=" + host + " n=" + n + " " + simpleName + ": " + (msg != null ? StringsKt.take(msg, 180) : null);
            Log.i("ImageLoad", str2);
            AppLog.log("I", "ImageLoad", str2);
        }
        {
            int before;
            before = ImageLoadStats.detailedLogCount.incrementAndGet();
            // This counter spans all hosts, so only the first 12 failures overall log a URL and
            // stack trace.
            if (before <= 12) {
                AppLog.log("D", "ImageLoad", "url=" + AppLog.truncate(140, url) + " cause=" + StringsKt.take(ExceptionsKt.stackTraceToString(e), 700));
            }
        }
    }

    public ImageLoadFailureLogger() {
        super();
    }
}
