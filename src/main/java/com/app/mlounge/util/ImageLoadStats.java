package com.app.mlounge.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Image-load failure counters, shared by every image request. */
public final class ImageLoadStats {

    /** Failures so far, by host. */
    public static final ConcurrentHashMap<String, AtomicInteger> failuresByHost = new ConcurrentHashMap<>();

    /** Failures logged in detail so far, across hosts. */
    public static final AtomicInteger detailedLogCount = new AtomicInteger();

    private ImageLoadStats() {
    }
}
