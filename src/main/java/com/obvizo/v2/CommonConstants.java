package com.obvizo.v2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants of the app build: its own app (when no sandbox app is set), preference file names,
 * date formatters and image sizes.
 */
public class CommonConstants {

    // The bundled app. Its host is one of the named hosts that the host setting sends to the
    // replacement server (GBNetworkManager).
    public static final String BASE_URL = "https://app.example";
    public static final String CUSTOM_SETTINGS_URL = BASE_URL + "/apiv3/getSettings";
    public static final String APP_NAME = "Obvizo";
    public static final String WM_API_KEY = "";
    public static final String WM_API_SECRET = "";

    public static String DEEP_LINKING_CUSTOM_SCHEME = "";

    public static final String STAT_SHARED_PREFERENCES = "GBStatsPreferences";
    public static final String APP_GENERAL_SHARED_PREFERENCES = "GBAppGeneralPreferences";
    public static final String APP_START_SHARED_PREFERENCES = "GBAppStartPreferences";
    public static final String LOGIN_LAST_VALID_SHARED_PREFERENCES = "GBLastValidLogin";
    public static final String LOGIN_LAST_CONNECTION_TIMESTAMP = "GBLastConnectionTimestamp";

    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonFormater("HH:mm");
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonFormater("EEEE d MMMM");

    /**
     * A date format built from a pattern in the device's locale.
     */
    public static class CommonFormater {
        public final String pattern;
        public final DateFormat dateFormat;

        public CommonFormater(String pattern) {
            this.pattern = pattern;
            this.dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        }
    }

    public enum ImageSize {
        QUARTERSCREEN_WIDTH, HALFSCREEN_WIDTH, FULLSCREEN_WIDTH
    }

    public enum MinimalMode {
        PICTURE
    }
}
