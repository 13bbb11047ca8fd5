/*
 * Sets up the whole process at start and keeps the current app's identity in static fields.
 * onCreate registers a lifecycle handler and stores the application and context. It then installs
 * a default HTTPS trust manager, restores the last sandbox app from a disk cache, and starts
 * connectivity and Maps setup. setCurrentSandboxApp replaces that identity at runtime and saves
 * part of it. The static getters return the sandbox values when a sandbox base URL is set, and
 * CommonConstants or bundled resources otherwise. Static counters for background state and
 * navigation depth are adjusted by callers in increment/decrement pairs.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obvizo.v2.core.common.music.utils.BitmapHelper;
import com.obvizo.v2.core.common.observables.GBApplicationLifecycleHandler;
import com.obvizo.v2.core.common.receivers.NetworkConnectivityChangedReceiver;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.crashlog.manager.GBCrashlogManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GBApplication extends Application implements OnMapsSdkInitializedCallback {
    private static final String TAG = GBApplication.class.getSimpleName();

    /**
     * Empty until a sandbox app is set or restored; it prefixes per-app preference names through
     * getSandboxDirPrefix.
     */
    private static String mCurrentAppId = "";
    private static boolean mIsStaging;

    private static String mApiKey;
    private static String mApiSecret;
    private static String mAppName;
    private static Bitmap mAppIcon;
    private static String mAppSplashscreen;
    /**
     * Drawable resource id used for the splash when no splash file name is set; -1 until assigned
     * or restored.
     */
    private static int mDefaultSplash = -1;
    private static String mIdentifier = "";

    /**
     * Created lazily by initCurrentSandboxAppCache and shared by save and restore.
     */
    private static DiskCache mCurrentSandboxAppInfoCache;

    /**
     * Raised by incrementCounter and lowered by decrementCounter; a return to zero is logged as
     * the app going to background.
     */
    private static int mCounterForBackground = 0;
    private static int mNavigationDepth = 0;
    /**
     * Floor below which decrementNavigationDepth will not lower mNavigationDepth; set only by
     * initNavigationDepth.
     */
    private static int mInitialNavigationDepth = 0;

    private static Application application;
    private static Context context;
    private static String mSandboxAppBaseUrl;

    /**
     * Held weakly, so getForegroundActivity returns null once the reference is empty.
     */
    private static WeakReference<GBApplicationLifecycleHandler> mApplicationLifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        GBApplicationLifecycleHandler handler = new GBApplicationLifecycleHandler();

        // The handler gets both activity callbacks and process lifecycle events, which feed the
        // foreground getters further down.
        registerActivityLifecycleCallbacks(handler);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(handler);
        mApplicationLifecycleHandler = new WeakReference<>(handler);

        // These statics must be set before registerConnectivityBroadcastReceiver, which registers
        // on the static context, and before any static getter that reads context.
        application = this;
        context = getApplicationContext();


        handleGoogleMapsIssue();
        // A failure to install the trust manager is only logged; startup continues and
        // HttpsURLConnection keeps its previous default factory.
        try {
            trustGBCertificate();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        // Play services being unavailable is logged but does not stop startup.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(status));
        }

        restoreCurrentSandboxApp();
        GBLog.important(TAG, "true");

        registerConnectivityBroadcastReceiver();

        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        // Remote WebView debugging follows the debuggable flag, so it is on only in debuggable
        // builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Firebase Messaging auto-init is enabled only when StatsManager reports messaging as
        // configured.
        FirebaseMessaging.getInstance().setAutoInitEnabled(StatsManager.getInstance().isFirebaseMessagingConfigured());
    }

    public static boolean isStaging() {
        return mIsStaging;
    }

    /**
     * Takes the text after "details?id=" in the store URL, so "...details?id=com.app.x" gives
     * "com.app.x"; any query text after the id stays in the result. Falls back to the installed
     * package name when the marker is absent or nothing valid follows it.
     */
    public static String getApplicationPackageNameForPlayStore() {
        String[] packageUrlSplit = Settings.getGbsettingsAndroidStoreUrl().split("details\\?id=");

        if (packageUrlSplit.length > 1 && Utils.isStringValid(packageUrlSplit[1])) {
            return packageUrlSplit[1];
        }

        return getApplicationPackageName();
    }

    public static String getApplicationPackageName() {
        return getAppContext().getPackageName();
    }

    public static Activity getForegroundActivity() {
        return mApplicationLifecycleHandler != null && mApplicationLifecycleHandler.get() != null
                ? mApplicationLifecycleHandler.get().getForegroundActivity()
                : null;
    }

    /**
     * Runs once per install. While the key "fixed" is absent from its own preferences file, it
     * deletes four Maps data files in the files directory and then writes the key. Any exception
     * is swallowed so startup goes on; if one occurs before the key is written, the deletion runs
     * again on the next launch.
     */
    private void handleGoogleMapsIssue() {
        try {
            final SharedPreferences mapsSharedPrefs;
            mapsSharedPrefs = this.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (!mapsSharedPrefs.contains("fixed")) {
                File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                File corruptedSavedClientParams = new File(getFilesDir(), "SavedClientParameters.data.cs");
                File corruptedServerControlParams = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File corruptedServerControlParamsV1 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());

                corruptedZoomTables.delete();
                corruptedSavedClientParams.delete();
                corruptedServerControlParams.delete();
                corruptedServerControlParamsV1.delete();

                mapsSharedPrefs.edit().putBoolean("fixed", true).apply();
            }
        } catch(Exception e) {
        }
    }

    private void registerConnectivityBroadcastReceiver() {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from the system or this app. The
        // receiver stays registered on the application context for the life of the process.
        ContextCompat.registerReceiver(context, new NetworkConnectivityChangedReceiver(),
                NetworkConnectivityChangedReceiver.getIntentFilters(), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Trust manager installed by trustGBCertificate; server checks are handed to the platform's
     * default trust managers.
     */
    private static class GBTrusterManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {

        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
            TrustManager[] wrappedTrustManagers;
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Validate against the system trust store
                tmf.init((KeyStore) null);
                wrappedTrustManagers = tmf.getTrustManagers();
                if (wrappedTrustManagers.length == 0) {
                    throw new NoSuchAlgorithmException("No trust manager found");
                }
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
                wrappedTrustManagers = null;
            } catch (KeyStoreException e) {
                e.printStackTrace();
                wrappedTrustManagers = null;
            }
            // A failure to build the default managers leaves this null, which is reported as an
            // untrusted certificate.
            if (wrappedTrustManagers == null) {
                throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
            }

            // Every default manager must accept the chain; the first rejection is rethrown as a
            // CertificateException with a generic message and without the original cause.
            for (int i = 0; i < wrappedTrustManagers.length; i++) {
                try {
                    ((X509TrustManager) wrappedTrustManagers[i]).checkServerTrusted(chain, authType);
                } catch (java.security.cert.CertificateException e) {
                    throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
                }
            }
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }


    /**
     * Builds a TLS context around GBTrusterManager and makes its socket factory the process
     * default for HttpsURLConnection, so connections created later without their own factory use
     * it.
     */
    private void trustGBCertificate() throws NoSuchAlgorithmException, KeyManagementException {
        TrustManager[] trustAllCerts = new TrustManager[]{new GBTrusterManager()};
        // TLS TLSv1 , SSLv2Hello , SSLv3
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustAllCerts, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Gives this context access to code and resources of dynamically delivered split modules,
        // before the application is used.
        SplitCompat.install(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    /**
     * Null until onCreate runs; getAppResources, getAppAssetManager and getApplicationPackageName
     * all depend on it.
     */
    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return getAppContext().getResources();
    }

    public static AssetManager getAppAssetManager() {
        return getAppContext().getAssets();
    }

    public static Application getApplication() {
        return application;
    }

    public static void incrementCounter() {
        mCounterForBackground++;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
    }

    public static void decrementCounter() {
        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
        if (mCounterForBackground == 0) {
            GBLog.d(TAG, "applicatiion is in background");
        }
    }

    public static int getCounterStateForBackground() {
        return mCounterForBackground;
    }

    public static int getNavigationDepth() {
        return mNavigationDepth;
    }

    /**
     * Sets both the current depth and its floor. After initNavigationDepth(2) and one increment,
     * depth is 3; two decrements then give 2 and 2, since depth stays at or above the initial
     * value.
     */
    public static void initNavigationDepth(int initialValue) {
        mNavigationDepth = initialValue;
        mInitialNavigationDepth = initialValue;
    }

    public static void incrementNavigationDepth() {
        mNavigationDepth++;
    }

    public static void decrementNavigationDepth() {
        if (mNavigationDepth > mInitialNavigationDepth) {
            mNavigationDepth--;
        }
    }

    /**
     * Delegates to the handler stored in onCreate and expects the weak reference to still hold it;
     * the two getters below work the same way.
     */
    public static LiveData<Boolean> getDidAppEnterForeground() {
        return mApplicationLifecycleHandler.get().getDidAppEnterForeground();
    }

    public static LiveData<String> getForegroundFragmentNameLive() {
        return mApplicationLifecycleHandler.get().getForegroundFragmentNameLive();
    }

    public static Boolean getIsAppInForeground() {
        return mApplicationLifecycleHandler.get().getIsAppInForeground();
    }

    public static String getAppBaseUrl() {
        return mSandboxAppBaseUrl == null || mSandboxAppBaseUrl.length() == 0 ? (CommonConstants.BASE_URL.startsWith("http") ? CommonConstants.BASE_URL : "https://" + CommonConstants.BASE_URL) : mSandboxAppBaseUrl;
    }

    public static String getSandboxAppBaseUrl() {
        return mSandboxAppBaseUrl;
    }

    public static String getCurrentAppId() {
        return mCurrentAppId;
    }

    public static String getAppCustomSettingsUrl() {
        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    /**
     * Fields are assigned first because saveCurrentSandboxApp serializes them from the statics.
     * The subscriptions module is notified last, once the new identity is fully in place.
     */
    public static void setCurrentSandboxApp(String baseUrl, String appId,
                                            String apiKey, String apiSecretKey,
                                            String appName, Bitmap appIcon,
                                            String appSplashscreen, int defaultSplash,
                                            String identifier,
                                            boolean isStaging) {
        mSandboxAppBaseUrl = baseUrl;
        mCurrentAppId = appId;
        mIsStaging = isStaging;

        mApiKey = apiKey;
        mApiSecret = apiSecretKey;
        mAppName = appName;
        mAppIcon = appIcon;
        mAppSplashscreen = appSplashscreen;
        mDefaultSplash = defaultSplash;

        // A null identifier becomes empty, which gives a deep-link scheme of just "://". Otherwise
        // every occurrence of the fixed prefix string is removed.
        if (identifier != null) {
            mIdentifier = identifier.replace("duoapps-", "");
        } else {
            mIdentifier = "";
        }
        CommonConstants.DEEP_LINKING_CUSTOM_SCHEME = mIdentifier + "://";

        GBCrashlogManager.INSTANCE.logAppName(mAppName);
        GBCrashlogManager.INSTANCE.logAppId(mCurrentAppId);
        GBCrashlogManager.INSTANCE.logAppIdentifier(mIdentifier);


        saveCurrentSandboxApp();

        if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) {
            IClassicV3ModuleInterface classicV3ModuleInterface =
                    GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
            classicV3ModuleInterface.getSubscriptionsManager().onSandboxAppInitialized();
        }
    }

    private static DiskCache initCurrentSandboxAppCache() {
        if (mCurrentSandboxAppInfoCache == null) {
            mCurrentSandboxAppInfoCache = new DiskCache("sandbox");
        }
        return mCurrentSandboxAppInfoCache;
    }

    /**
     * Saves only the URL, app id, staging flag, name, splash name, default splash and identifier;
     * the API key, secret and icon stay in memory only. A JSONException is logged, and the fields
     * added up to that point are still saved.
     */
    private static void saveCurrentSandboxApp() {
        initCurrentSandboxAppCache();
        JSONObject json = new JSONObject();
        try {
            json.put("mSandboxAppBaseUrl", mSandboxAppBaseUrl);
            json.put("mCurrentAppId", mCurrentAppId);
            json.put("mIsStaging", mIsStaging);

            json.put("mAppName", mAppName);
            json.put("mAppSplashscreen", mAppSplashscreen);
            json.put("mDefaultSplash", mDefaultSplash);
            json.put("mIdentifier", mIdentifier);


        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        mCurrentSandboxAppInfoCache.saveText(json.toString(), "sandboxInfo", true);
    }

    /**
     * With no cached text, all fields keep their defaults. Each key is applied only when present,
     * so absent keys keep their current values. The deep-link scheme is rebuilt only when an
     * identifier is stored.
     */
    private static void restoreCurrentSandboxApp() {
        initCurrentSandboxAppCache();
        String jsonText = mCurrentSandboxAppInfoCache.getText("sandboxInfo", true);
        if (jsonText == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonText);
            if (json.has("mSandboxAppBaseUrl")) {
                mSandboxAppBaseUrl = json.optString("mSandboxAppBaseUrl");
            }
            if (json.has("mCurrentAppId")) {
                mCurrentAppId = json.optString("mCurrentAppId");
            }
            if (json.has("mIsStaging")) {
                mIsStaging = json.optBoolean("mIsStaging");
            }
            if (json.has("mAppName")) {
                mAppName = json.optString("mAppName");
            }
            if (json.has("mAppSplashscreen")) {
                mAppSplashscreen = json.optString("mAppSplashscreen");
            }
            if (json.has("mDefaultSplash")) {
                mDefaultSplash = json.optInt("mDefaultSplash", -1);
            }
            if (json.has("mIdentifier")) {
                mIdentifier = json.optString("mIdentifier");
                CommonConstants.DEEP_LINKING_CUSTOM_SCHEME = mIdentifier + "://";
            }

            GBCrashlogManager.INSTANCE.logAppName(mAppName);
            GBCrashlogManager.INSTANCE.logAppIdentifier(mIdentifier);
            GBCrashlogManager.INSTANCE.logTimestamp("App is restored at : ");


        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * An app counts as sandbox exactly when the sandbox base URL is non-empty. That switches the
     * key, secret, name, icon and splash getters away from CommonConstants and bundled resources.
     */
    public static boolean isSandboxApp() {
        return !TextUtils.isEmpty(mSandboxAppBaseUrl);
    }

    /**
     * App id "42" with staging on gives "42_staging"; with neither set, the prefix is the empty
     * string.
     */
    public static String getSandboxDirPrefix() {
        return mCurrentAppId + getSandboxSettingsSuffix();
    }

    public static String getSandboxSettingsSuffix() {
        return mIsStaging ? "_staging" : "";
    }

    public static String getApiKey() {
        return GBApplication.isSandboxApp() ? mApiKey : CommonConstants.WM_API_KEY;
    }

    public static String getApiSecretKey() {
        return GBApplication.isSandboxApp() ? mApiSecret : CommonConstants.WM_API_SECRET;
    }

    public static String getAppName() {
        return GBApplication.isSandboxApp() ? mAppName : CommonConstants.APP_NAME;
    }


    /**
     * The bundled icon is decoded anew on every call when no sandbox icon is held.
     */
    public static Bitmap getAppIcon() {
        return GBApplication.isSandboxApp() && mAppIcon != null ? mAppIcon : BitmapFactory.decodeResource(getAppResources(), R.drawable.icon);
    }

    public static Bitmap getAppSplashscreen() {
        if (isSandboxApp()) {
            Bitmap splashBitmap = null;
            if (Utils.isStringValid(mAppSplashscreen)) {
                // A missing or unreadable splash file leaves splashBitmap null, and null is
                // returned.
                try {
                    ContextWrapper cw = new ContextWrapper(getAppContext());
                    // Private "splashscreens" directory of the app
                    File directory = cw.getDir("splashscreens", Context.MODE_PRIVATE);
                    File mypath = new File(directory, mAppSplashscreen);
                    try (FileInputStream fis = new FileInputStream(mypath)) {
                        splashBitmap = BitmapFactory.decodeStream(fis);
                    }
                } catch (IOException e2) {

                }
            } else {
                splashBitmap = BitmapFactory.decodeResource(getAppContext().getResources(),
                        mDefaultSplash);
            }


            // Bitmaps larger than 1,500,000 bytes are scaled to the screen size. A 1080x1920
            // ARGB_8888 image takes 8,294,400 bytes and so gets scaled.
            if (splashBitmap != null && splashBitmap.getByteCount() > 1500000) {
                splashBitmap = BitmapHelper.scaleBitmap(splashBitmap, UiUtils.getScreenWidth(context), UiUtils.getScreenHeight(context));
            }

            return splashBitmap;
        } else {
            return BitmapFactory.decodeResource(getAppResources(),
                    R.drawable.splash2x);
        }
    }

    /**
     * The flag is stored per sandbox prefix, so each app id and staging mode keeps its own value;
     * commit writes it synchronously.
     */
    public static void setAppActive(boolean isActive) {
        SharedPreferences preferences = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putBoolean("GB_IS_WEBZINE_ACTIVE", isActive).commit();
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public static boolean isAppActive() {
        return context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("GB_IS_WEBZINE_ACTIVE", true);
    }

    /**
     * Called when the Maps SDK has picked a renderer after the request in onCreate; it only logs
     * which one.
     */
    @Override
    public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                GBLog.d(TAG , "GMaps: The latest version of the renderer is used.");
                break;
            case LEGACY:
                GBLog.d(TAG ,"GMaps: The legacy version of the renderer is used.");
                break;
        }
    }
}
