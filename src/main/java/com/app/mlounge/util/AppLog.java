package com.app.mlounge.util;

import android.util.Log;

/** The app's log: lines go to android's log at the given level ("V", "D", "I", "W" or "E"). */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String level, String tag, String message) {
        int priority;
        switch (level) {
            case "V": priority = Log.VERBOSE; break;
            case "D": priority = Log.DEBUG; break;
            case "W": priority = Log.WARN; break;
            case "E": priority = Log.ERROR; break;
            default: priority = Log.INFO; break;
        }
        Log.println(priority, tag, message);
    }

    /** The first max characters of s. */
    public static String truncate(int max, String s) {
        return s.length() <= max ? s : s.substring(0, max);
    }
}
