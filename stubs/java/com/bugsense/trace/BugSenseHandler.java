/*
 * Stand-in for the BugSense crash-reporting service, which no registry serves: what it would report is logged.
 */
package com.bugsense.trace;

import java.util.HashMap;

import android.content.Context;
import android.util.Log;

public final class BugSenseHandler {

    private static final String TAG = "BugSense";
    private static final HashMap<String, String> EXTRAS = new HashMap<String, String>();

    private BugSenseHandler() {
    }

    /**
     * Ignores context and apiKey and installs no crash handler, unlike BugSense, which reports
     * uncaught exceptions.
     */
    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started");
    }

    public static void setLogging(int lines) {
    }

    public static void setLogging(int lines, String filter) {
    }

    public static void sendEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void addCrashExtraMap(HashMap<String, String> extras) {
        EXTRAS.putAll(extras);
    }

    public static void sendExceptionMap(HashMap<String, String> extras, Exception e) {
        Log.w(TAG, "exception " + extras + " " + EXTRAS, e);
    }
}
