/*
 * Runs startup in stages that must follow one another. On a pool thread, the settings and
 * languages are downloaded into the settings folder and Settings is reset. Back on the main
 * thread, a missing settings file ends the activity. Otherwise the settings tree is searched for
 * image and animation addresses, and a download plugin fetches them while advancing the progress
 * bar. When the loader reports either success or failure, openApp loads the app info, registers
 * the push token and replaces this screen with the root activity.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.FirebaseMessagingManager;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsIconsPlugin;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start of the current app: gets its settings and texts (apiv3/getSettings, apiv3/getLanguages)
 * into the settings folder, downloads the icons and animations that the settings name, loads the
 * app info, registers the device token, then opens the root of the app's browsing mode. The copies
 * already in the folder serve when the server can't be reached.
 */
public class SplashscreenActivity extends FragmentActivity {

    private static final String TAG = SplashscreenActivity.class.getSimpleName();

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen_activity);
        Bitmap splash = GBApplication.getAppSplashscreen();
        if (splash != null) {
            ((ImageView) findViewById(R.id.splashscreen_image)).setImageBitmap(splash);
        }
        mProgressBar = findViewById(R.id.splashscreen_progress);
        // Network and disk work stay off the main thread; only the boolean result crosses back to
        // decide whether to go on.
        GBThreadPoolExecutor.instance().execute(() -> {
            final boolean hasSettings = loadSettings();
            runOnUiThread(() -> {
                if (hasSettings) {
                    downloadSettingsIcons();
                } else {
                    GBLog.e(TAG, "The app has no settings");
                    finish();
                }
            });
        });
    }

    private boolean loadSettings() {
        DiskCache settingsFolder = new DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER);
        save(settingsFolder, GBApplication.getAppBaseUrl() + "/apiv3/getSettings", Settings.SETTINGS_FILE);
        save(settingsFolder, GBApplication.getAppBaseUrl() + "/apiv3/getLanguages", Languages.LANGUAGES_FILE);
        // Called after both saves, so it comes only once the folder holds the newest copies that
        // could be fetched.
        Settings.reset();
        // Success means a settings file is present, whether it was written just now or on an
        // earlier start.
        return settingsFolder.getText(Settings.SETTINGS_FILE) != null;
    }

    /**
     * A non-2XX answer leaves any existing file untouched and only logs the HTTP code; the caller
     * isn't told which download failed.
     */
    private void save(DiskCache folder, String url, String name) {
        HttpResult result = GBNetworkManager.instance().get(url, null);
        if (result.is2XX()) {
            folder.saveText(result.getBody(), name);
        } else {
            GBLog.w(TAG, "Not loaded (" + result.getHTTPCode() + "): " + url);
        }
    }

    private void downloadSettingsIcons() {
        Map<String, String> icons = new LinkedHashMap<>();
        collectIcons(Settings.node(), icons);
        // The maximum is kept at least 1: settings naming no icon give a maximum of 1 rather than
        // 0.
        mProgressBar.setMax(Math.max(1, icons.size()));
        // Progress increments are posted to the UI thread, since the bar may only be touched
        // there.
        GBImageLoader.init()
                .addImagePlugin(new DownloadSettingsIconsPlugin(icons, increment -> runOnUiThread(() -> mProgressBar.incrementProgressBy(increment))))
                .listener(new ImageFileListener() {
                    @Override
                    public void onImageFileLoadStarted() {
                    }

                    @Override
                    public void onImageFileLoadSuccess(GBImageResponse response) {
                        openApp();
                    }

                    @Override
                    public void onImageFileLoadFailed(GBImageResponse response) {
                        // A failed download also opens the app, so missing icons never hold up
                        // startup.
                        openApp();
                    }
                })
                .loadImage();
    }

    /**
     * The icons and Lottie animations of the settings ("pngUrl", "lottieFileUrl", relative to the
     * app's address), by absolute address.
     */
    private static void collectIcons(JsonNode node, Map<String, String> icons) {
        if (node == null) {
            return;
        }
        if (node.isObject()) {
            for (Iterator<Map.Entry<String, JsonNode>> fields = node.fields(); fields.hasNext(); ) {
                Map.Entry<String, JsonNode> field = fields.next();
                String value = field.getValue().asText();
                // Only pngUrl and lottieFileUrl fields with a valid value are taken. Every other
                // field is searched recursively; leaf values end the recursion because they are
                // neither object nor array.
                if ((field.getKey().equals("pngUrl") || field.getKey().equals("lottieFileUrl")) && Utils.isStringValid(value)) {
                    // Example: "/img/a.png" is stored under the app base url followed by
                    // "/img/a.png", with "/img/a.png" as its value. The LinkedHashMap keeps
                    // discovery order and one entry per absolute address.
                    icons.put(value.startsWith("http") ? value : GBApplication.getAppBaseUrl() + value, value);
                } else {
                    collectIcons(field.getValue(), icons);
                }
            }
        } else if (node.isArray()) {
            for (JsonNode child : node) {
                collectIcons(child, icons);
            }
        }
    }

    private void openApp() {
        ClassicAppInfoManager.INSTANCE.loadAppInfo();
        FirebaseMessagingManager.INSTANCE.registerDeviceToken(true);
        // Finishing after the root starts takes the splash screen off the back stack.
        startActivity(new Intent(this, GBLinksManager.getRootActivityClass()));
        finish();
    }
}
