package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ContentUtils;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.images.plugins.FocalPointImagePlugin;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current app's data: its items and favorites caches (folders "items" and "favorites" of the
 * app), the files that come with its settings (images, icons, fonts, animations, in the settings
 * folder under their relative URLs), and the loading of item images.
 */
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();
    private static DataManager sInstance;

    private ItemsDiskCache mItemsCache;
    private ItemsDiskCache mFavoritesCache;
    private DiskCache mSettingsFilesCache;
    private long mSettingsTimestamp;

    public interface OnLoadItemImageListener {
        void onImageLoadedSuccess();

        void onImageLoadedFailed();
    }

    private DataManager() {
        updateCachesPath();
    }

    public static synchronized DataManager instance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /**
     * Forgets the current instance; the next instance() works on the current app.
     */
    public static synchronized void reset() {
        sInstance = null;
    }

    /**
     * Points the caches at the current app's folders.
     */
    public void updateCachesPath() {
        String prefix = GBApplication.getSandboxDirPrefix();
        mItemsCache = new ItemsDiskCache(prefix + "items");
        mFavoritesCache = new ItemsDiskCache(prefix + "favorites");
        mSettingsFilesCache = new DiskCache(prefix + Settings.SETTINGS_FOLDER);
    }

    /**
     * The date of the settings file in hand; 0 when the settings are to be fetched again.
     */
    public void setSettingsTimestamp(long timestamp) {
        mSettingsTimestamp = timestamp;
    }

    // Items and favorites

    public GBItem getItemByIdInCache(String id) {
        return mItemsCache.getGBItemById(id);
    }

    public GBItem getFavoriteItemByIdInCache(String id) {
        return mFavoritesCache.getGBItemById(id);
    }

    public boolean isFavorite(GBItem item) {
        return item != null && mFavoritesCache.getGBItemById(item.getId()) != null;
    }

    public void addFavorite(GBItem item, String sectionId) {
        mFavoritesCache.saveGBItem(item);
        FavoritesManager.INSTANCE.addFavoriteId(item.getId());
    }

    public void deleteFavorite(GBItem item) {
        mFavoritesCache.deleteGBItemWithId(item.getId());
        FavoritesManager.INSTANCE.removeFavoriteId(item.getId());
    }

    // Files of the settings

    public Bitmap getSettingsBitmap(String url) {
        if (!Utils.isStringValid(url)) {
            return null;
        }
        return mSettingsFilesCache.getBitmap(url, 0, 0);
    }

    public Drawable getSettingsDrawable(String url) {
        Bitmap bitmap = getSettingsBitmap(url);
        return bitmap == null ? null : new BitmapDrawable(GBApplication.getAppContext().getResources(), bitmap);
    }

    /**
     * The app's icon of that key in the icon's colour; null when the app has no such icon.
     */
    public Bitmap getSettingsIcon(GBIcon icon) {
        return UiUtils.generateSettingsColoredIconBitmap(icon.getIconKey(), icon.getColor());
    }

    /**
     * The font file of the settings at that URL; the default typeface when there is none.
     */
    public Typeface getTypeface(String url) {
        if (Utils.isStringValid(url)) {
            File file = mSettingsFilesCache.getFile(url, false);
            if (file.exists()) {
                try {
                    return Typeface.createFromFile(file);
                } catch (RuntimeException e) {
                    GBLog.e(TAG, "Unreadable font " + url);
                }
            }
        }
        return Typeface.DEFAULT;
    }

    public String getLottieFileContent(String url) {
        return Utils.isStringValid(url) ? mSettingsFilesCache.getText(url) : null;
    }

    // Resources

    public static Drawable getVectorDrawableFromResource(int resId) {
        return AppCompatResources.getDrawable(GBApplication.getAppContext(), resId);
    }

    public Bitmap getBitmapFromResources(int resId) {
        return GBUiUtils.INSTANCE.drawableToBitmap(getVectorDrawableFromResource(resId));
    }

    // Item images

    /**
     * Shows the image at url in the view, the default bitmap until it is there or when it fails.
     */
    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap) {
        GBImageLoader.init().url(url).displayInto(imageView).defaultBitmap(defaultBitmap).useCache().loadImage();
    }

    /**
     * Shows the image at url in the view, framed on its focal point, then tells the listener.
     */
    public void loadItemFocalImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean useCache, boolean fadeIn,
                                   boolean hideViewIfFails, final OnLoadItemImageListener listener) {
        GBImageLoader loader = GBImageLoader.init().url(url).displayInto(imageView).defaultBitmap(defaultBitmap)
                .addImagePlugin(new FocalPointImagePlugin());
        if (useCache) {
            loader.useCache();
        }
        if (fadeIn) {
            loader.addImagePlugin(new FadeDisplayImagePlugin());
        }
        if (hideViewIfFails) {
            loader.hideViewIfFails();
        }
        loader.listener(new ImageFileListener() {
            @Override
            public void onImageFileLoadStarted() {
            }

            @Override
            public void onImageFileLoadSuccess(GBImageResponse response) {
                if (listener != null) {
                    listener.onImageLoadedSuccess();
                }
            }

            @Override
            public void onImageFileLoadFailed(GBImageResponse response) {
                if (listener != null) {
                    listener.onImageLoadedFailed();
                }
            }
        }).loadImage();
    }

    /**
     * Fetches one page of the app's push history on a worker thread (the cache is not used: each
     * call asks the server), and hands it to the listener on the main thread.
     */
    public void getPushs(IDataManager.PushsListener listener, String sectionId, int page, boolean isLoadMore,
                         boolean bypassCache, boolean async, boolean onMainThread) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            IDataManager.PushsContainer container = null;
            try {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getPushs/", params);
                if (result != null && result.is2XX()) {
                    JSONObject json = new JSONObject(result.getBody());
                    JSONArray pushs = json.optJSONArray("pushs");
                    container = new IDataManager.PushsContainer();
                    container.isLoadMore = isLoadMore;
                    for (int i = 0; pushs != null && i < pushs.length(); i++) {
                        container.pushs.add(new GBPush(pushs.getJSONObject(i)));
                    }
                    int current = json.optInt("page", page);
                    container.nextPage = current < json.optInt("last_page", current) ? current + 1 : -1;
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Pushs of section " + sectionId + " not retrieved: " + e.getMessage());
            }
            final IDataManager.PushsContainer retrieved = container;
            mainHandler.post(() -> {
                if (retrieved != null) {
                    listener.pushsRetrieved(retrieved);
                } else {
                    listener.pushsNotRetrieved();
                }
            });
        }).start();
    }

    /**
     * Puts in place of the locked items that the user's access covers their full versions, which
     * the restricted content API gives (classicV3). Runs on the worker thread of the request.
     */
    private static void applyRestrictedContent(String sectionId, IDataManager.ItemsContainer container) {
        Map<String, List<String>> aggregation = ContentUtils.INSTANCE.getAggregationMapFromItems(container.items);
        if (aggregation.isEmpty()) {
            return;
        }
        IClassicV3ModuleInterface classicV3 = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
        classicV3.getClassicV3ContentManager().getRestrictedItemsAggregateSync(aggregation, fullVersions -> {
            for (GBItem item : fullVersions) {
                item.setParentSectionId(sectionId);
            }
            container.items = classicV3.getSubscriptionsManager().getRestrictedFilteredList(container.items, fullVersions);
        });
    }

    /**
     * Fetches one page of a section's items (of its subsection when subsectionIndex is not -1) on
     * a worker thread, and hands the result to the listener on the main thread. In a classicV3 app,
     * the locked items that the user's access covers come as their full versions.
     */
    public void getItems(String sectionId, int subsectionIndex, int page, int perPage, IDataManager.ItemsListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            IDataManager.ItemsContainer container = null;
            try {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                params.put("per_page", String.valueOf(perPage));
                if (subsectionIndex != -1) {
                    params.put("subsection", String.valueOf(subsectionIndex));
                }
                HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getItems/" + sectionId, params);
                if (result != null && result.is2XX()) {
                    JSONObject json = new JSONObject(result.getBody());
                    JSONArray items = json.optJSONArray("items");
                    container = new IDataManager.ItemsContainer();
                    for (int i = 0; items != null && i < items.length(); i++) {
                        GBItem item = GBItem.createItem(items.getJSONObject(i));
                        item.setParentSectionId(sectionId);
                        container.items.add(item);
                        mItemsCache.saveGBItem(item);
                    }
                    int current = json.optInt("page", page);
                    container.nextPage = current < json.optInt("last_page", current) ? current + 1 : null;
                    if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                        applyRestrictedContent(sectionId, container);
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Items of section " + sectionId + " not retrieved: " + e.getMessage());
            }
            final IDataManager.ItemsContainer retrieved = container;
            mainHandler.post(() -> {
                if (retrieved != null) {
                    listener.itemsRetrieved(retrieved);
                } else {
                    listener.itemsNotRetrieved();
                }
            });
        }).start();
    }
}
