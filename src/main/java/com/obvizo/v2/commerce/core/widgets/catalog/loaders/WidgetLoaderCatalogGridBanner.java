/*
 * Shows up to mNbItems products inside a single banner item. Each variant becomes a type 84 item
 * with first and last flags, and these items go into their own list, not into mWidgetItems. That
 * list is wrapped in one GBWidgetBannerItem. When there is no header, a top item comes before the
 * banner, and a more-button or closing item always comes after it. The base refresh then runs with
 * vertical-only header margins.
 */
package com.obvizo.v2.commerce.core.widgets.catalog.loaders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.obvizo.v2.commerce.core.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.commerce.core.widgets.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.commerce.core.widgets.catalog.data.GBWidgetVariant;
import com.obvizo.v2.core.data.commerce.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsSettings;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCatalogGridBanner extends WidgetLoaderContentCommerce {

    /**
     * Constructors, listener
     */
    public WidgetLoaderCatalogGridBanner(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> itemsList) {

        // Trims to the first min(size, mNbItems) variants; the copy is also the list the detail
        // screen receives on click.
        final List<GBVariant> productVariants = new ArrayList<>(itemsList.subList(0, Math.min(itemsList.size(), mNbItems)));

        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        boolean hasHeader  = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean moreButton = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);

        // Collects the per-product items that will be nested in the banner.
        final List mBannerItemsList = new ArrayList<>();
        int nbItems = productVariants.size();

        for (int j = 0; j < nbItems; j++) {
            if (productVariants.get(j) instanceof GBVariant) {
                final GBVariant variant = productVariants.get(j);
                // First and last flags mark the two ends of the banner's own list. No border or
                // margin flags are set here, since these items sit inside the banner.
                mBannerItemsList.add(new GBWidgetVariant.Builder(mWidgetId, 84)
                        .setVariant(variant)
                        .setId(variant.id)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsLastItem(j == (productVariants.size() - 1))
                        .setIsFirstItem(j == 0)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CatalogProductDetailActivity.ProductDetailsDataExtra productDetailsExtra = new CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, mParentSectionWidgetId)
                                        .setVariants(productVariants);
                                        CatalogProductDetailActivity.startActivity(v.getContext(), productDetailsExtra);
                            }
                        })
                        .build());
            }
        }

        // With no header, a type 82 item with a top margin opens the widget.
        if (!hasHeader) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 82)
                    .setShoulApplyMarginTop(true)
                    .build());
        }

        // With an empty response no banner is added, so only the optional top item and the
        // trailing item remain.
        if (!mBannerItemsList.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(mBannerItemsList)
                    .setWidgetHeight(-2)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .build());
        }

        // The trailing item is type 81 without a more button and type 79 with one; both take a
        // bottom margin.
        if (!moreButton) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 81)
                    .setShoulApplyMarginBottom(true)
                    .build());
        } else {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 79)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Call the superclass  and propagate the refresh
        notifyDataRefreshed();
    }


    /**
     * The header in this widget gets a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

}
