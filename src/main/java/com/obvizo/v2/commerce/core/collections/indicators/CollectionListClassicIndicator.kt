/*
 * Recycler indicator for one CollectionItem in a classic collection list. getViewCell creates the
 * cell and getUIParameters reads the section's collection-list design into UIParams. initCell
 * applies that style once per cell, and refreshCell binds the item's title, image and click on
 * every bind.
 */
package com.obvizo.v2.commerce.core.collections.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.collections.adapters.CommerceCollectionsAdapter
import com.obvizo.v2.commerce.core.collections.views.CollectionListClassicView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

/**
 * Row of a classic collection list: the collection's image and pretty title; a click opens the
 * collection's section.
 */
class CollectionListClassicIndicator(item: CommerceCollectionsAdapter.CollectionItem)
    : GBRecyclerViewIndicator<CollectionListClassicView, CommerceCollectionsAdapter.CollectionItem, CollectionListClassicView.UIParams>(item) {

    override fun getViewCell(context: Context, parent: ViewGroup): CollectionListClassicView {
        return CollectionListClassicView(context)
    }

    override fun getUIParameters(sectionId: String): CollectionListClassicView.UIParams {
        // All the style values come from the collection-list design of the given section.
        val type = DesignSettings.DesignType.COMMERCE_COLLECTIONLIST
        return CollectionListClassicView.UIParams().apply {
            thumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, type)
            separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, type)
            titleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, type)
            // The right-to-left flag is read from the section's settings, not from its design.
            mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        }
    }

    override fun initCell(holder: GBRecyclerViewHolder<CollectionListClassicView>, uiParameters: CollectionListClassicView.UIParams) {
        holder.view.initUI(uiParameters)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CollectionListClassicView>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CollectionListClassicView.UIParams, position: Int, columnPosition: Int) {
        val view = holder.view
        view.titleTextView.text = objectData.title
        // Both branches set visibility. A recycled cell that was hidden for an item without an
        // image is shown again for one that has an image.
        if (objectData.collectionImage.isValid) {
            view.imageView.visibility = View.VISIBLE
            DataManager.instance().loadItemImage(objectData.collectionImage.imageUrl, view.imageView, null)
        } else {
            view.imageView.visibility = View.GONE
        }
        // The listener is set again on every refresh, so a recycled cell opens the section of the
        // item now bound to it.
        view.setOnClickListener { GBLinkNavigationController.openSectionNavigation(it.context, objectData.sectionId) }
    }
}
