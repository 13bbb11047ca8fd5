/*
 * Base loader for commerce catalog widgets. selfInit reads the widget's settings into an item
 * count, a commerce source and a standalone flag. buildGBWidgetItems builds a collection URL from
 * that source and asks the shared request manager to fetch it, with this loader as listener. The
 * response is passed to the main thread, where a subclass turns the variant list into widget items
 * and then calls notifyDataRefreshed, which may add a header before passing the refresh up.
 * mCommerceSource is only set by selfInit, so it has to run before buildGBWidgetItems.
 */
package com.obvizo.v2.commerce.core.widgets.catalog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.obvizo.v2.commerce.core.data.requests.CatalogAPIManager;
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.data.commerce.models.GBVariant;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

import java.util.List;

public abstract class WidgetLoaderContentCommerce extends WidgetLoader implements CommerceAPIManagerListener<GBVariant> {
    protected GBCommerceSource mCommerceSource;
    /**
     * Passed to addHeaderWidgetItem on refresh; the grid and banner subclasses set it to true
     * before they notify.
     */
    protected boolean          mHeaderOnlyVerticalMargins = false;


    /**
     * Constructors, listener
     */
    public WidgetLoaderContentCommerce() {
        super();
    }

    public WidgetLoaderContentCommerce(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void onRequestResponse(final CommerceAPIResponse<GBVariant> apiResponse) {
        // Posting to the main looper means the subclass builds items and notifies on the main
        // thread, whatever thread delivers the response.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                createGBWidgetItemsFromDataList(apiResponse.getListDataResponse());
            }
        });
    }

    @Override
    public void buildGBWidgetItems() {
        // The source adds its own query to the collection URL, including the per-page value that
        // selfInit may have filled in.
        String url = mCommerceSource.getRequestStringWithBaseUrl(CatalogAPIManager.getCollectionURL());
        // The last argument is true only when no widget items have been built yet.
        WidgetsRequestCommerceManager.getInstance().retrieveContentDataFromUrl(url, this, mParentSectionWidgetId, mWidgetItems.isEmpty());
    }

    public abstract void createGBWidgetItemsFromDataList(List<GBVariant> itemsList);

    /***
     * Notify that the data has been refreshed and that the widget list is updated
     */
    @Override
    protected void notifyDataRefreshed() {

        // A header is added only when the setting is on and at least one item was built, so a
        // refresh that builds nothing gets no header.
        if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()) {
            addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
        }

        super.notifyDataRefreshed();
    }

    @Override
    public void selfInit() {
        // Template 8 sizes by lines at two items each, so 3 lines give 6 items; every other
        // template uses the item-count setting directly.
        if (WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId) == 8) {
            mNbItems = WidgetsSettings.getGbsettingsWidgetsNblines(mWidgetId) * 2;
        } else {
            mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
        }
        mCommerceSource = WidgetsSettings.getGbsettingsWidgetsCommercesource(mWidgetId);
        // A per-page value set in the source is kept; only a missing one is filled, with mNbItems
        // (for example 6).
        if (!mCommerceSource.hasPerpageValue()) {
            mCommerceSource.setPerpageValue(mNbItems);
        }
        // The widget stands alone when aggregation is turned off or the source uses geolocation.
        mStandalone = WidgetsSettings.getGbsettingsWidgetsNotaggregate(mWidgetId) || mCommerceSource.useGeoloc();
    }

    /***
     * Can a widget item begin under the navbar
     */
    protected boolean isUnderNavbarEnabled(final int id) {

        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int     widgetType    = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);

        // Templates 4, 11 and 23 depend on the navbar translucency and effect
        if (widgetType == 4 || widgetType == 11 || widgetType == 23) {
            // For these templates, a translucent navbar allows any item. Otherwise only items
            // after the first qualify, and only with no header and navbar effect 1.
            return (mIsNavbarTranslucent || (!headerEnabled
                    && NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1
                    && id > 0));
        }
        // For all other templates, only item 0 of the first widget can start under the navbar, and
        // only when there is no header.
        return (mIsFirstWidget && id == 0 && !headerEnabled);
    }


    /**
     * Getters
     */
    public String getWidgetId() {
        return mWidgetId;
    }

    public GBCommerceSource getCommerceSource() {
        return mCommerceSource;
    }
}
