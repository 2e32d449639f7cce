/*
 * Static wrappers over android.util.Log, one per level, that pass the tag and message straight
 * through. The three-argument forms also log the throwable's stack trace.
 */
package pelvarix;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public final class Logger {
    /**
     * Only the static methods are used, so no instance is ever made.
     */
    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * Behaves the same as error with a Throwable, but accepts only an Exception.
     */
    public static void logException(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
