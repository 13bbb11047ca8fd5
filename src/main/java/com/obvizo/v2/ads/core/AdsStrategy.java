package com.obvizo.v2.ads.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad networks of the current app, in the order its settings give them
 * (gbsettings.ads.strategy, one JSON definition each, made into an AdItem by the ads module).
 */
public class AdsStrategy {

    private static AdsStrategy sInstance;

    private List<AdItem> mStrategyAdItems;

    public static synchronized AdsStrategy getInstance() {
        if (sInstance == null) {
            sInstance = new AdsStrategy();
        }
        return sInstance;
    }

    /**
     * Forgets the previous app's strategy; the next call reads the current app's settings.
     */
    public static synchronized void reset() {
        sInstance = null;
    }

    public synchronized List<AdItem> getStrategyAdItems() {
        if (mStrategyAdItems == null) {
            mStrategyAdItems = new ArrayList<>();
            JsonNode strategy = Settings.node("gbsettings", "ads", "strategy");
            if (strategy != null && strategy.isArray() && AdsModuleManager.getInstance().isModuleActivated()) {
                for (JsonNode definition : strategy) {
                    AdItem adItem = AdsModuleManager.getInstance().getBridgeImplementation().factoryAdItemsFromJson(definition);
                    if (adItem != null) {
                        mStrategyAdItems.add(adItem);
                    }
                }
            }
        }
        return mStrategyAdItems;
    }

    /**
     * The strategy's item of that network (an AdType's name), or null when the app has none.
     */
    public AdItem getAditemByIdentifier(String identifier) {
        for (AdItem adItem : getStrategyAdItems()) {
            if (adItem.getType().toString().equals(identifier)) {
                return adItem;
            }
        }
        return null;
    }
}
