package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import java.util.HashMap;

/**
 * The current app's statistics: its tracking session, its launch kind (first launch or not),
 * its push token, and the events that it hands to the external stats providers (the external
 * stats module, when the app has it).
 */
public class StatsManager {

    /** The first launch of the app on this device; later launches are PING_TYPE_LAUNCH. */
    public static final int PING_TYPE_INSTALL = 1;
    public static final int PING_TYPE_LAUNCH = 2;
    private static final String LAUNCHED_KEY = "launched";

    private static StatsManager sInstance;

    private boolean mIsTracking;
    private int mPingType;
    private String mDeviceToken;

    public enum ContentType {COLLECTION}

    public enum CheckoutPath {
        ONE_CLICK("one_click"), REGULAR("regular");

        public final String path_name;

        CheckoutPath(String pathName) {
            path_name = pathName;
        }
    }

    public enum PaymentMethod {
        CREDIT_CARD("credit_card"), STRIPE_ELEMENTS("stripe_elements");

        public final String payment_name;

        PaymentMethod(String paymentName) {
            payment_name = paymentName;
        }
    }

    public static class OrderStatsInfos {
        public final String id;
        public final double total;
        public final double taxAmount;
        public final double shippingCost;
        public final String promoCode;

        public OrderStatsInfos(String id, double total, double taxAmount, double shippingCost, String promoCode) {
            this.id = id;
            this.total = total;
            this.taxAmount = taxAmount;
            this.shippingCost = shippingCost;
            this.promoCode = promoCode;
        }
    }

    public static class SearchStatsItem {
        public final String contentType;
        public final String searchTerms;
        public final boolean success;

        public SearchStatsItem(String contentType, String searchTerms, boolean success) {
            this.contentType = contentType;
            this.searchTerms = searchTerms;
            this.success = success;
        }
    }

    public static class SharedStatsItem {
        public final String contentType;
        public final String itemId;
        public final String itemName;
        public final String method;

        public SharedStatsItem(String contentType, String itemId, String itemName, String method) {
            this.contentType = contentType;
            this.itemId = itemId;
            this.itemName = itemName;
            this.method = method;
        }
    }

    /**
     * The tracking session of the engine's screens, which their bases observe: each started screen
     * counts, tracking starts again when the app reopens and stops when the last screen stops, and
     * the external providers follow each screen.
     */
    public static final DefaultLifecycleObserver SCREEN_SESSION = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NonNull LifecycleOwner screen) {
            GBApplication.incrementCounter();
            if (!getInstance().getIfStatManagerIsTracking()) {
                getInstance().startTracking();
            }
            getInstance().startTrackingExternStats((Activity) screen);
        }

        @Override
        public void onStop(@NonNull LifecycleOwner screen) {
            GBApplication.decrementCounter();
            if (GBApplication.getCounterStateForBackground() == 0) {
                getInstance().stopTracking();
            }
            getInstance().stopTrackingExternStats((Activity) screen);
        }
    };

    private StatsManager() {
        IExternalStatsModuleInterface externalStats = externalStats();
        if (externalStats != null) {
            externalStats.initExternalProviders();
        }
    }

    public static synchronized StatsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatsManager();
        }
        return sInstance;
    }

    /**
     * Forgets the current instance; the next getInstance() works on the current app.
     */
    public static synchronized void reset() {
        sInstance = null;
    }

    private IExternalStatsModuleInterface externalStats() {
        return ExternalStatsModuleManager.INSTANCE.isModuleActivated() ? ExternalStatsModuleManager.INSTANCE.getBridgeImplementation() : null;
    }

    /**
     * Firebase is configured when the app has a Google app id ("000000000" stands for none).
     */
    public boolean isFirebaseMessagingConfigured() {
        String googleAppId = GBApplication.getAppContext().getString(R.string.google_app_id);
        return Utils.isStringValid(googleAppId) && !googleAppId.equals("000000000");
    }

    public boolean getIfStatManagerIsTracking() {
        return mIsTracking;
    }

    public void startTracking() {
        mIsTracking = true;
    }

    public void stopTracking() {
        mIsTracking = false;
    }

    /**
     * PING_TYPE_INSTALL on the app's first launch on this device, else PING_TYPE_LAUNCH.
     */
    public synchronized int getPingType() {
        if (mPingType == 0) {
            SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            mPingType = prefs.getBoolean(LAUNCHED_KEY, false) ? PING_TYPE_LAUNCH : PING_TYPE_INSTALL;
            prefs.edit().putBoolean(LAUNCHED_KEY, true).apply();
        }
        return mPingType;
    }

    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    public void startTrackingExternStats(Activity activity) {
        IExternalStatsModuleInterface externalStats = externalStats();
        if (externalStats != null) {
            externalStats.startTrackingExternalStats(activity);
        }
    }

    public void stopTrackingExternStats(Activity activity) {
        IExternalStatsModuleInterface externalStats = externalStats();
        if (externalStats != null) {
            externalStats.stopTrackingExternalStats(activity);
        }
    }

    public void trackEvent(String category, String action, String label) {
        IExternalStatsModuleInterface externalStats = externalStats();
        if (externalStats != null) {
            externalStats.trackEventExternalStats(category, action, label);
        }
    }

    public void trackEventCustomParams(String eventName, HashMap<String, String> params) {
        IExternalStatsModuleInterface externalStats = externalStats();
        if (externalStats != null) {
            externalStats.trackEventWithCustomParams(eventName, params);
        }
    }

    /**
     * An item added to the favorites: the "favorite" event of its section, labelled with its id.
     */
    public void trackItemFavorite(GBItem item, String sectionId, String thumbnail) {
        trackEvent("favorite", sectionId, item.getId());
    }

    /**
     * The commerce providers of the external stats; null without the external stats module.
     */
    public ICommerceStatsInterface getCommerceStatsManager() {
        IExternalStatsModuleInterface externalStats = externalStats();
        return externalStats == null ? null : externalStats.getCommerceStatsManager();
    }
}
