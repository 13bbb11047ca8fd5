/*
 * Forwards each log level to android.util.Log behind one flag, read once from the should_log
 * resource and cached. Every method checks the flag first, and String.valueOf makes a null message
 * print as "null".
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;

/**
 * The app's log: each call goes to android.util.Log while the bool resource should_log is true.
 */
public class GBLog {

    /**
     * Boxed so that null means the resource has not been read yet.
     */
    private static Boolean sShouldLog;

    private static boolean shouldLog() {
        if (sShouldLog == null) {
            // Without an app context the call logs, and the flag stays unset, so the resource is
            // read on a later call once the context exists.
            if (GBApplication.getAppContext() == null) {
                return true;
            }
            sShouldLog = GBApplication.getAppResources().getBoolean(R.bool.should_log);
        }
        return sShouldLog;
    }

    public static void v(String tag, String msg) {
        if (shouldLog()) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (shouldLog()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (shouldLog()) Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logs at the same info level as i.
     */
    public static void important(String tag, String msg) {
        if (shouldLog()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (shouldLog()) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (shouldLog()) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (shouldLog()) Log.e(tag, String.valueOf(msg), tr);
    }
}
