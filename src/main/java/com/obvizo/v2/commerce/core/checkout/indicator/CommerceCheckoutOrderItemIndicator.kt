/*
 * Binds one line of a checkout order list to a CommerceCheckoutOrderItemView, with a
 * GBVariantOrder as the cell's data. The recycler framework creates the view through getViewCell
 * and styles it once in initCell with the section's list background. refreshCell then fills in the
 * title, total and strike prices, quantity, option text and thumbnail. The section id given to the
 * constructor selects the design settings for the background. getUIParameters builds the
 * per-section parameters that both initCell and refreshCell receive.
 */
package com.obvizo.v2.commerce.core.checkout.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutOrderItemView
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.commerce.models.GBVariantOrder
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutOrderItemIndicator(item: GBVariantOrder, private val mSectionId: String) :
    GBRecyclerViewIndicator<CommerceCheckoutOrderItemView, GBVariantOrder, CommerceCheckoutOrderItemView.UIParameters>(
        item
    ) {

    override fun getViewCell(context: Context, parent: ViewGroup): CommerceCheckoutOrderItemView {
        // Builds the view from the parent's context; the separate context argument is not used.
        return CommerceCheckoutOrderItemView(parent.context)
    }

    override fun initCell(
        viewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderItemView>,
        uiParams: CommerceCheckoutOrderItemView.UIParameters
    ) {

        viewHolder.view.initUI(uiParams)

        // The background is the section's checkout order list colour with its opacity applied,
        // both read under the COMMERCE_BAG design type, so every row of the section shares it.
        viewHolder.view.setBackgroundColor(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(
                    mSectionId,
                    DesignSettings.DesignType.COMMERCE_BAG
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(
                    mSectionId,
                    DesignSettings.DesignType.COMMERCE_BAG
                )
            )
        )

    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderItemView>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParams: CommerceCheckoutOrderItemView.UIParameters,
        position: Int,
        columnPosition: Int
    ) {

        // Commerce infos are read once per refresh and passed to setPrice; nothing here observes
        // them, so a change shows only when the cell is refreshed again.
        val baseInfos = CommerceRepository.getInstance().commerceInfos.value

        viewHolder.view.titleTextView.setText(objectData.product.title)
        viewHolder.view.setPrice(objectData.getTotalPrice(), objectData.getTotalStrikePrice(), baseInfos)

        // A quantity of 3 is shown as x3.
        viewHolder.view.quantityTextView.setText("x" + objectData.quantity)

        val entries = objectData.nameToValueOptionMap
        // A null or empty option map clears infoTextView.
        if (entries != null && !entries.isEmpty()) {
            val stringBuilder = StringBuilder()

            var isFirst = true
            // Options are joined as key: value pairs separated by " | ". With Size=M then
            // Color=Red the text is Size: M | Color: Red, and in RTL layouts the order is reversed
            // to Color: Red | Size: M. The isFirst flag keeps the separator off the first pair.
            for (map in if (uiParams.mIsRtl) entries.entries.reversed() else entries.entries) {
                if (!isFirst) stringBuilder.append(" | ")
                stringBuilder.append(map.key).append(": ").append(map.value)
                isFirst = false
            }
            viewHolder.view.infoTextView.text = stringBuilder
        } else {
            viewHolder.view.infoTextView.text = ""
        }

        // When the order has media, the thumbnail is requested at quarter-screen width in the
        // section's thumb format and the image container is shown. When media is null the
        // container is hidden, so a reused cell does not keep showing an earlier item's image.
        val images = objectData.media
        images?.let {
            viewHolder.view.imageContainer.visibility = View.VISIBLE
            val imageSpecifications =
                it.getMediaUrl(uiParams.mThumbFormat, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)
            DataManager.instance().loadItemImage(imageSpecifications, viewHolder.view.itemImageView, null)
        } ?: { viewHolder.view.imageContainer.visibility = View.GONE }()

    }

    override fun getUIParameters(sectionId: String): CommerceCheckoutOrderItemView.UIParameters {
        // Parameters come from the section id the framework passes in, not from mSectionId.
        return CommerceCheckoutOrderItemView.UIParameters().generateParameters(sectionId)
    }
}
