/*
 * Recycler indicator for one CollectionItem in a visual collection list. getViewCell creates the
 * cell and getUIParameters builds its style from the section's shape and title font. initCell
 * applies that style, and refreshCell binds the title, picture and click of the current item on
 * each bind.
 */
package com.obvizo.v2.commerce.core.collections.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.collections.adapters.CommerceCollectionsAdapter
import com.obvizo.v2.commerce.core.collections.views.CollectionListVisualView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.DesignSettings

/**
 * Row of a visual collection list: the collection's picture with its pretty title over it; a
 * click opens the collection's section.
 */
class CollectionListVisualIndicator(item: CommerceCollectionsAdapter.CollectionItem)
    : GBRecyclerViewIndicator<CollectionListVisualView, CommerceCollectionsAdapter.CollectionItem, CollectionListVisualView.UIParams>(item) {

    override fun getViewCell(context: Context, parent: ViewGroup): CollectionListVisualView {
        return CollectionListVisualView(context)
    }

    override fun getUIParameters(sectionId: String): CollectionListVisualView.UIParams {
        val type = DesignSettings.DesignType.COMMERCE_COLLECTIONLIST
        return CollectionListVisualView.UIParams().apply {
            // A default gradient object is used here rather than a value read from the settings.
            effectImageGradient = GBSettingsGradient()
            shape = DesignSettings.getGbsettingsSectionsDesignShape(sectionId, type)
            titleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, type)
        }
    }

    override fun initCell(holder: GBRecyclerViewHolder<CollectionListVisualView>, uiParameters: CollectionListVisualView.UIParams) {
        holder.view.initUI(uiParameters)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CollectionListVisualView>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CollectionListVisualView.UIParams, position: Int, columnPosition: Int) {
        val view = holder.view
        view.titleTextView.text = objectData.title
        // Only a valid image is loaded. Otherwise the picture is cleared, so a recycled cell
        // doesn't keep showing the previous item's image.
        if (objectData.collectionImage.isValid) {
            DataManager.instance().loadItemImage(objectData.collectionImage.imageUrl, view.pictureImageView, null)
        } else {
            view.pictureImageView.setImageDrawable(null)
        }
        // The listener is replaced on every refresh, so the click follows the item bound now
        // rather than the first one the cell showed.
        view.setOnClickListener { GBLinkNavigationController.openSectionNavigation(it.context, objectData.sectionId) }
    }
}
