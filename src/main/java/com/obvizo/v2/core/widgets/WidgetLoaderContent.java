/*
 * Loads a section's items and passes them, on the main thread, to createGBWidgetItemsFromDataList.
 * selfInit reads nbitems first. buildGBWidgetItems then fetches and parses on a pool thread and
 * posts the list back. Subclasses fill mWidgetItems there, and notifyDataRefreshed prepends the
 * header before telling the listener.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.content.GBItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of a widget that shows the items of a section (gbsettings.widgets.[id].sectionid): it
 * gets the first nbitems items (GET apiv3/getItems/[section id]) and builds its items from them.
 */
public abstract class WidgetLoaderContent extends WidgetLoader {

    private static final String TAG = WidgetLoaderContent.class.getSimpleName();

    public WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void selfInit() {
        // Must run before buildGBWidgetItems: until then mNbItems keeps its initial 0 and the
        // request carries per_page=0.
        mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
    }

    @Override
    public void buildGBWidgetItems() {
        // Always asks for page 1; with section 42 and nbitems 5 the path is
        // /apiv3/getItems/42?page=1&per_page=5.
        final String url = GBApplication.getAppBaseUrl() + "/apiv3/getItems/" + WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)
                + "?page=1&per_page=" + mNbItems;
        // The request and the parsing stay off the main thread; only the finished list is posted
        // to the main looper, so mWidgetItems is changed there alone.
        GBThreadPoolExecutor.instance().execute(() -> {
            final List<GBItem> items = parseItems(GBNetworkManager.instance().get(url, null));
            new Handler(Looper.getMainLooper()).post(() -> createGBWidgetItemsFromDataList(items));
        });
    }

    /**
     * Never returns null: an answer outside 2XX gives an empty list, and a JSONException part way
     * keeps the items added before it.
     */
    private List<GBItem> parseItems(HttpResult result) {
        List<GBItem> items = new ArrayList<>();
        if (!result.is2XX()) {
            GBLog.w(TAG, "Items not loaded (" + result.getHTTPCode() + ") for widget " + mWidgetId);
            return items;
        }
        try {
            JSONArray array = new JSONObject(result.getBody()).optJSONArray("items");
            // A body without an items array leaves optJSONArray null, so the loop does not run.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                GBItem item = GBItem.createItem(json);
                item.setParentSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                items.add(item);
            }
        } catch (JSONException e) {
            GBLog.e(TAG, "Unreadable items of widget " + mWidgetId, e);
        }
        return items;
    }

    /**
     * Builds the widget items from the section's items; the default shows none.
     */
    public void createGBWidgetItemsFromDataList(List<GBItem> itemsList) {
        // Clearing first keeps a rebuild from appending to the previous items.
        mWidgetItems.clear();
        notifyDataRefreshed();
    }

    public int getHeaderType() {
        return 98;
    }

    @Override
    protected int getHeaderItemType() {
        return getHeaderType();
    }

    @Override
    protected void notifyDataRefreshed() {
        // Call once per build, after mWidgetItems is filled: each call puts another header at
        // index 0, and none is added to an empty list.
        if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()) {
            addHeaderWidgetItem(false);
        }
        super.notifyDataRefreshed();
    }
}
