/*
 * Lays out products on a grid where a highlighted product takes a full line and any other product
 * takes half a line. The list is first reordered so a full-width product never starts halfway
 * along a line. Products are then taken in order until the next one would go past nbLines lines of
 * width. If the last line is only half filled, a half-width filler item is added, followed by a
 * more-button or closing item. Finally the base refresh runs with vertical-only header margins.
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

public class WidgetLoaderCatalogGrid extends WidgetLoaderContentCommerce {

    /**
     * Constructors, listener
     */
    public WidgetLoaderCatalogGrid(@NonNull Context context, @NonNull String widgetId, @NonNull WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> itemsList) {

        mWidgetItems.clear();
        // Set before notifyDataRefreshed, so the header added there uses vertical margins only.
        mHeaderOnlyVerticalMargins = true;

        final boolean          hasHeader  = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean          moreButton = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);
        final List<GBVariant> products   = reorderIndicators(itemsList);

        int   nbItems    = 0;
        float totalWidth = 0;
        // Kept as a float so it can be compared against summed widths of 1 and 0.5.
        float nbLines    = WidgetsSettings.getGbsettingsWidgetsNblines(mWidgetId);
        int   i          = 0;

        //Get the number of items to display according to the number of lines
        while (i < products.size() && totalWidth + (products.get(i).product.highlight ? 1 : 0.5f) <= nbLines) {
            totalWidth += products.get(i).product.highlight ? 1 : 0.5f;
            nbItems += 1;
            i++;
        }

        // Create the items
        for (int j = 0; j < nbItems; j++) {
            if (products.get(j) instanceof GBVariant) {

                final GBVariant variant = products.get(j);
                // Only items on the first line get a top border and top margin: item 0, plus item
                // 1 when item 0 is half width. None get them when a header is shown.
                mWidgetItems.add(new GBWidgetVariant.Builder(mWidgetId, 80)

                        .setVariant(variant)
                        .setSpanWidth(variant.product.highlight ? 1 : 0.5f)
                        .setId(variant.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(((j == 0 || (j == 1 && !products.get(0).product.highlight)) && !hasHeader))
                        .setShowBorderBottom(false)
                        .setShoulApplyMarginTop((j == 0 || (j == 1 && !products.get(0).product.highlight)) && !hasHeader)
                        .setShoulApplyMarginBottom(false)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(j))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen receives the whole reordered list, including
                                // products that did not fit on the grid.
                                CatalogProductDetailActivity.ProductDetailsDataExtra productDetailsExtra = new CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, mParentSectionWidgetId)
                                        .setVariants(products);
                                CatalogProductDetailActivity.startActivity(v.getContext(), productDetailsExtra);
                            }
                        })
                        .setIsLastItem(j == (nbItems - 1))
                        .build());
            }
        }

        // Display space indicator if needed
        if (totalWidth != (int) totalWidth) {
            // A fractional total such as 1.5 leaves half a line empty, so a half-width type 83
            // item fills it.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 83)
                    .setSpanWidth(0.5f)
                    .setShoulApplyMarginTop(!hasHeader)
                    .build());
        }

        // Type 81 closes the grid without a more button; type 79 is the more-button item. Both
        // take a bottom margin.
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

    /*** Reorder the product list so that the highlighted products are not lying on two lines
     * @param itemsList product list to reorder
     * @return reordered product list
     */
    private List<GBVariant> reorderIndicators(List<GBVariant> itemsList) {
        // Width already used on the current line: 0.5 after one half item, 1 or more once the line
        // is full.
        float currLineSpace = 0;
        List<GBVariant> orderedProducts = new ArrayList<>();
        for (int i = 0; i < itemsList.size(); i++) {

            // A full line is carried over to a new one by taking 1 off, so a displaced half item
            // still counts as 0.5 on the next line.
            if (currLineSpace >= 1) {
                currLineSpace -= 1;
            }

            // Going past 1 can only happen when a full-width product follows a half item. The
            // product is inserted one place earlier, ahead of that half item. Widths 0.5(A), 1(B),
            // 0.5(C) become B, A, C: B fills a line and A and C share the next. The index is never
            // -1, because the first product can add at most 1.
            currLineSpace += itemsList.get(i).product.highlight ? 1 : 0.5f;
            if (currLineSpace > 1) { // If new line
                orderedProducts.add(i - 1, itemsList.get(i));
            } else {
                orderedProducts.add(itemsList.get(i));
            }
        }

        return orderedProducts;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
