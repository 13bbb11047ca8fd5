/*
 * Builds a vertical list of product cards from a commerce response. It keeps at most mNbItems
 * variants and creates one card item per variant, then appends either a more-button item or a
 * closing item. Finally it calls the base refresh, which may add a header. Clicking a card opens
 * the product detail screen with the clicked variant and the list of shown variants.
 */
package com.obvizo.v2.commerce.core.widgets.catalog.loaders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.obvizo.v2.commerce.core.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.commerce.core.widgets.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.commerce.core.widgets.catalog.data.GBWidgetVariant;
import com.obvizo.v2.core.data.commerce.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsSettings;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCatalogCard extends WidgetLoaderContentCommerce {

    /**
     * Constructors, listener
     */
    public WidgetLoaderCatalogCard(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> itemsList) {

        // The first min(size, mNbItems) variants are copied into a new list, so 10 results with
        // mNbItems 6 give 6 cards. The click listeners keep this copy rather than a view backed by
        // the response list.
        final List<GBVariant> productVariants = new ArrayList<>(itemsList.subList(0, Math.min(itemsList.size(), mNbItems)));

        // Clearing first makes a repeated response replace the items instead of appending to them.
        mWidgetItems.clear();

        boolean hasHeader  = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean moreButton = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);

        final int nbItems = productVariants.size();

        // Create the card items
        for (int i = 0; i < nbItems; i++) {
            final GBVariant variant = productVariants.get(i);
            // Only the first card gets a top border and top margin, and only when no header sits
            // above it. The last card is flagged so it can close the list.
            mWidgetItems.add(new GBWidgetVariant.Builder(mWidgetId, 78)

                    .setVariant(variant)
                    .setSpanWidth(1)
                    .setId(variant.getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop((i == 0 && !hasHeader))
                    .setShowBorderBottom(false)
                    .setShoulApplyMarginTop(i == 0 && !hasHeader)
                    .setShoulApplyMarginBottom(false)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                    .setIsLastItem(i == (nbItems - 1))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures this card's variant and the whole trimmed
                            // list, so the detail screen receives every shown variant and not only
                            // the clicked one.
                            CatalogProductDetailActivity.ProductDetailsDataExtra productDetailsExtra = new CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, mParentSectionWidgetId)
                                    .setVariants(productVariants);
                            CatalogProductDetailActivity.startActivity(v.getContext(), productDetailsExtra);
                        }
                    }).build());
        }

        // Exactly one trailing item follows the cards: type 79 when the more button is displayed,
        // otherwise type 81 with a bottom margin.
        if (moreButton) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 79)
                    .setShoulApplyMarginBottom(true)
                    .build());
        } else {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 81)
                    .setShoulApplyMarginTop(false)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Call the superclass  and propagate the refresh
        notifyDataRefreshed();
    }

    /**
     * Unlike the other items, the header gets a top border in this widget.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
