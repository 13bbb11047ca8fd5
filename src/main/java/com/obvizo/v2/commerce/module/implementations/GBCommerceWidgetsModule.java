/*
 * Builds the commerce widgets for a section and feeds them product data. createWidgetLoader reads
 * each widget's type and template from WidgetsSettings and picks a loader, and getWidgetIndicator
 * maps an item's type code to the indicator that displays it. startLoadWidgets gathers the
 * commerce loaders into one aggregated request, with this module as the listener. itemsRetrieved
 * then sends each widget's variants back to its loader by widget id. The loaders map stored by
 * startLoadWidgets is the state shared by those two steps, so results only reach loaders once a
 * load has started.
 */
package com.obvizo.v2.commerce.module.implementations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvizo.v2.commerce.core.data.requests.CatalogAPIManager;
import com.obvizo.v2.commerce.core.data.requests.interfaces.ProductsAggregatListener;
import com.obvizo.v2.commerce.core.widgets.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.commerce.core.widgets.catalog.WidgetsRequestCommerceManager;
import com.obvizo.v2.commerce.core.widgets.catalog.indicators.GBWidgetCatalogButtonIndicator;
import com.obvizo.v2.commerce.core.widgets.catalog.indicators.GBWidgetCatalogCardIndicator;
import com.obvizo.v2.commerce.core.widgets.catalog.indicators.GBWidgetCatalogGridBannerIndicator;
import com.obvizo.v2.commerce.core.widgets.catalog.indicators.GBWidgetCatalogGridIndicator;
import com.obvizo.v2.commerce.core.widgets.catalog.indicators.GBWidgetCatalogSlideshowIndicator;
import com.obvizo.v2.commerce.core.widgets.catalog.indicators.GBWidgetEmptyIndicator;
import com.obvizo.v2.commerce.core.widgets.catalog.loaders.WidgetLoaderCatalogCard;
import com.obvizo.v2.commerce.core.widgets.catalog.loaders.WidgetLoaderCatalogGrid;
import com.obvizo.v2.commerce.core.widgets.catalog.loaders.WidgetLoaderCatalogGridBanner;
import com.obvizo.v2.commerce.core.widgets.catalog.loaders.WidgetLoaderCatalogSlideshow;
import com.obvizo.v2.commerce.core.widgets.legal.GBWidgetCommerceLegalIndicator;
import com.obvizo.v2.commerce.core.widgets.legal.WidgetLoaderCommerceLegal;
import com.obvizo.v2.commerce.core.widgets.navigation.indicators.GBWidgetCommerceBannerNavigationSlideshowIndicator;
import com.obvizo.v2.commerce.core.widgets.navigation.loaders.WidgetLoaderCommerceBannerNavigationBigSlideshow;
import com.obvizo.v2.commerce.core.widgets.promo.indicator.GBWidgetPromoBannerIndicator;
import com.obvizo.v2.commerce.core.widgets.promo.loader.WidgetLoaderPromo;
import com.obvizo.v2.commerce.core.widgets.search.GBWidgetCommerceSearchClassicIndicator;
import com.obvizo.v2.commerce.core.widgets.search.GBWidgetLoaderCommerceSearchClassic;
import com.obvizo.v2.core.data.commerce.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceWidgetsModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GBCommerceWidgetsModule implements ICommerceWidgetsModule, ProductsAggregatListener, IWidgetsFactoryModule {


    /**
     * Every loader of the current load, keyed by widget id. It is replaced on each
     * startLoadWidgets call and read by itemsRetrieved to route results, so it stays null until
     * the first load.
     */
    private Map<String, WidgetLoader> mWidgetLoaders;
    /**
     * The commerce loaders sent in the aggregated request. It is rebuilt from scratch on each load
     * so loaders from an earlier section are not requested again.
     */
    private List<WidgetLoaderContentCommerce> mAggregatedWidgetLoadersCommerce = new ArrayList<>();

    @Override
    public void startLoadWidgets(String sectionID, boolean isBackground, boolean isRefresh, Map<String, WidgetLoader> loaders) {
        mAggregatedWidgetLoadersCommerce.clear();
        // The map is kept before the request is made so that results arriving through the listener
        // can be matched to loaders by widget id.
        mWidgetLoaders = loaders;
        if (mAggregatedWidgetLoadersCommerce.isEmpty()) {
            // Loaders that are not WidgetLoaderContentCommerce, and standalone commerce loaders,
            // are left out of the list, so the request only covers the rest.
            for (WidgetLoader item : loaders.values()) {
                // Only non-standalone commerce loaders are aggregated into a single request
                if (item instanceof WidgetLoaderContentCommerce && !item.isStandalone()) {
                    mAggregatedWidgetLoadersCommerce.add(((WidgetLoaderContentCommerce) item));
                }
            }
        }

        // One call covers every aggregated loader, with this module passed as the
        // ProductsAggregatListener. isRefresh is handed through unchanged, while sectionID and
        // isBackground are not used here.
        WidgetsRequestCommerceManager.getInstance().retrieveAggregatedContentDataCommerce(mAggregatedWidgetLoadersCommerce, this, isRefresh);
    }

    @Override
    public void itemsRetrieved(CatalogAPIManager.ProductsAggregatedContainer container) {

        // The container holds variant lists keyed by widget id. Each key is looked up in the full
        // loaders map, not the aggregated list, so any commerce loader under that id receives its
        // data.
        Map<String, List<GBVariant>> itemsMap = container.productsByIdMap;
        // No work is done when there is no data, or when no load has stored a loaders map yet.
        if (itemsMap != null && !itemsMap.isEmpty() && mWidgetLoaders != null) {
            for (String widgetId : itemsMap.keySet()) {
                WidgetLoader wl = mWidgetLoaders.get(widgetId);
                // Ids with no loader, or with a loader that is not a commerce content loader, are
                // ignored.
                if (wl != null && (wl instanceof WidgetLoaderContentCommerce)) {
                    List<GBVariant> variantList = itemsMap.get(widgetId);
                    // A null or empty list is skipped, so that loader's items are never built from
                    // an empty result.
                    if (variantList == null || variantList.isEmpty())
                        continue;
                    ((WidgetLoaderContentCommerce)wl).createGBWidgetItemsFromDataList(variantList);
                }

            }
        }
    }

    @Override
    public void itemsNotRetrieved() {

    }

    @Override
    public WidgetBaseIndicator getWidgetIndicator(GBWidgetItem item) {
        // A null item has no type to read, so no indicator is returned.
        if (item == null) return null;

        // Each type code gets its own indicator class, except for three codes that share
        // GBWidgetEmptyIndicator with a different TypeView. Codes not listed fall to default and
        // return null.
        switch (item.getWidgetItemType()) {
            case 77:
                return new GBWidgetCommerceLegalIndicator(item);
            case 78:
                return new GBWidgetCatalogCardIndicator(item);
            case 79:
                return new GBWidgetCatalogButtonIndicator(item);
            case 80:
                return new GBWidgetCatalogGridIndicator(item);
            case 81:
                return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.SEPARATOR_BOTTOM);
            case 82:
                return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.SEPARATOR_TOP);
            case 83:
                return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.EMPTY);
            case 84:
                return new GBWidgetCatalogGridBannerIndicator(item);
            case 85:
                return new GBWidgetCatalogSlideshowIndicator(item);
            case 88:
                return new GBWidgetPromoBannerIndicator(item);
            case 94:
                return new GBWidgetCommerceBannerNavigationSlideshowIndicator(item, GBWidgetCommerceBannerNavigationSlideshowIndicator.TypeView.BIG_SLIDE);
            case 86:
                return new GBWidgetCommerceSearchClassicIndicator(item);
            default:
                return null;
        }
    }

    @Override
    public WidgetLoader createWidgetLoader(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoader.WidgetLoaderListener loaderListener) {

        // Both values come from the widget's settings: the type chooses the widget family and the
        // template chooses the variant within it. For example, type 14 with template 8 gives a
        // WidgetLoaderCatalogGrid.
        int widgetType = WidgetsSettings.getGbsettingsWidgetsType(widgetId);
        int widgetTemplate = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);

        WidgetLoader loader = null;
        switch (widgetType) {
            case 14:
                loader = createCatalogWidget(context, widgetId, loaderListener, widgetTemplate);
                break;
            case 13:
                loader = createCommerceSearchWidget(context, widgetId, loaderListener, widgetTemplate);
                break;
            case 15:
                loader = createCommercePromoWIdget(context, widgetId, loaderListener, widgetTemplate);
                break;
            case 16:
                loader = createCommerceNavigationWidget(context, widgetId, loaderListener, widgetTemplate);
                break;
            case 12:
                loader = createLegalWidget(context, widgetId, loaderListener);
                break;
            // An unknown type returns null straight away. A known type can still return null if
            // its helper does not recognise the template.
            default:
                return null;
        }
        return loader;
    }

    /**
     * Only template 2 produces a promo loader; every other template gives null.
     */
    private static WidgetLoader createCommercePromoWIdget(@NonNull  Context context, @NonNull String widgetId, @NonNull WidgetLoader.WidgetLoaderListener loaderListener, int widgetTemplate) {
        WidgetLoader loader;
        switch (widgetTemplate) {
            case 2:
                loader =  new WidgetLoaderPromo(context, widgetId, loaderListener);
                break;
            default:
                loader = null;
                break;
        }
        return loader;
    }

    /**
     * Catalog templates 4, 8, 11 and 23 each map to their own loader class; any other template
     * gives null.
     */
    private WidgetLoader createCatalogWidget(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoader.WidgetLoaderListener loaderListener, int widgetTemplate) {
        WidgetLoader loader;
        switch (widgetTemplate) {
            case 4:
                loader = new WidgetLoaderCatalogCard(context, widgetId, loaderListener);
                break;
            case 8:
                loader = new WidgetLoaderCatalogGrid(context, widgetId, loaderListener);
                break;
            case 11:
                loader = new WidgetLoaderCatalogSlideshow(context, widgetId, loaderListener);
                break;
            case 23:
                loader = new WidgetLoaderCatalogGridBanner(context, widgetId, loaderListener);
                break;
            default:
                loader = null;
                break;
        }
        return loader;
    }

    /**
     * Both branches build the classic search loader, so a search widget always gets a loader
     * whatever its template.
     */
    private WidgetLoader createCommerceSearchWidget(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoader.WidgetLoaderListener loaderListener, int widgetTemplate) {
        WidgetLoader loader;
        switch (widgetTemplate) {
            case 2:
                loader = new GBWidgetLoaderCommerceSearchClassic(context, widgetId, loaderListener);
                break;
            default:
                loader = new GBWidgetLoaderCommerceSearchClassic(context, widgetId, loaderListener);
                break;
        }
        return loader;
    }

    /**
     * Only template 15 gives the big-slideshow banner navigation loader; any other template gives
     * null.
     */
    private WidgetLoader createCommerceNavigationWidget(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoader.WidgetLoaderListener loaderListener, int widgetTemplate) {
        WidgetLoader loader;
        switch (widgetTemplate) {
            case 15:
                loader = new WidgetLoaderCommerceBannerNavigationBigSlideshow(context, widgetId, loaderListener);
                break;

            default:
                loader = null;
                break;
        }
        return loader;
    }

    /**
     * The template is never read here: every legal widget gets the same loader.
     */
    private WidgetLoader createLegalWidget(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoader.WidgetLoaderListener loaderListener) {
        WidgetLoader loader;
        loader = new WidgetLoaderCommerceLegal(context, widgetId, loaderListener);
        return loader;
    }
}
