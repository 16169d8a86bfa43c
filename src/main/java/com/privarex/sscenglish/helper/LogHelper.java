/*
 * Groups static logging methods, each taking a caller-supplied tag and message, so callers log
 * without creating an instance.
 */
package com.privarex.sscenglish.helper;

public class LogHelper {
    private String TAG = getClass().getSimpleName();

    public static void info(String TAG, String message) {
    }

    public static void error(String TAG, String message) {
    }

    public static void verbose(String TAG, String message) {
    }

    public static void warn(String TAG, String message) {
    }

    public static void debug(String TAG, String message) {
    }
}
