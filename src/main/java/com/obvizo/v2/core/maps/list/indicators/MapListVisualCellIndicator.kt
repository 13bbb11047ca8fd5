/*
 * Binds one GBMaps item to a MapsListVisualCell row of a recycler list, filling a picture
 * slideshow, the title, an optional templated subtitle, the address, the distance and a favorite
 * toggle. getUIParameters builds the settings for one section, getViewCell creates the view,
 * initCell styles it once, and refreshCell fills it from getObjectData() each time the row is
 * bound. Which parts show is decided by the UI parameters and by per-section Settings looked up
 * through uiParameters.mSectionId. Most parts set visibility in both branches, so a reused view
 * does not keep a state left over from an earlier item.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants.FeedbackName
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell.MapsListVisualCellUIParams
import com.obvizo.v2.data.Settings

class MapListVisualCellIndicator(item: GBMaps):
        GBRecyclerViewIndicator<MapsListVisualCell, GBMaps, MapsListVisualCellUIParams>(item) {

    /**
     * Tag for the debug logs written while deciding whether to show the distance.
     */
    private val TAG = MapListVisualCellIndicator::class.java.simpleName

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MapsListVisualCell>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: MapsListVisualCellUIParams, position: Int, columnPosition: Int) {
        val cell = viewHolder.view
        val mSlideShowCell = cell.mSlideShowCell
        // The slideshow gets the item's images, a per-section limit read from Settings and the
        // default bitmap from the UI parameters.
        mSlideShowCell.setPicturesInSlideshow(getObjectData().images, Settings.getGbsettingsSectionsSlideshowLimit(uiParameters.mSectionId),
                uiParameters.mDefaultBitmap)
        // Subscription items go through the overload that also takes the title font size; other
        // items use the plain overload.
        if (getObjectData().isAvailableForSubscription) {
            cell.mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, getObjectData().title, false)
        } else {
            cell.mTitleView.configurePremiumItem(getObjectData().title, false)
        }
        // The subtitle shows only when infos are enabled, the section has a valid template, and
        // the item's tag replacement on that template still gives a valid string. If the template
        // resolves to an invalid string, the subtitle is hidden.
        val template = Settings.getGbsettingsSectionsInfosTemplate(uiParameters.mSectionId)
        if (uiParameters.mInfosEnabled && Utils.isStringValid(template)) {
            val stringToDisplay = getObjectData().replaceTagsInString(template)
            if (Utils.isStringValid(stringToDisplay)) {
                cell.mSubTitle.visibility = View.VISIBLE
                cell.mSubTitle.text = stringToDisplay
            } else
                cell.mSubTitle.visibility = View.GONE
        } else {
            cell.mSubTitle.visibility = View.GONE
        }

        if (uiParameters.mShowAddress) {
            if (Utils.isStringNonNull(getObjectData().address)) {
                cell.mBottomInfoContainer.visibility = View.VISIBLE
                // The icon is a settings bitmap named "location", tinted with the text font colour
                // and wrapped as a drawable on the cell's resources.
                cell.mBottomInfoIcon.background = BitmapDrawable(cell.resources, UiUtils.generateSettingsColoredIconBitmap("location",
                        uiParameters.mTextFont.getColor()))
                cell.mBottomInfoText.text = getObjectData().address
            } else {
                cell.mBottomInfoContainer.visibility = View.GONE
            }

        }
        // Distance needs both a valid distance string on the item and no per-section disable flag.
        // Subscription items without the full version hide it even when both hold.
        if (Utils.isStringValid(getObjectData().getDistanceString())  && !Settings.getGbsettingsSectionDistancedisabled(uiParameters.mSectionId)) {
            if (getObjectData().isAvailableForSubscription && !getObjectData().isFullVersion) {
                cell.slideshowBottomRightInfo.visibility = View.GONE
            }else {
                GBLog.d(TAG, getObjectData().distanceString)
                cell.slideshowBottomRightInfo.visibility = View.VISIBLE
                cell.slideshowBottomRightInfo.text = getObjectData().distanceString
            }
        }else {
            GBLog.d(TAG, "NO GEOLOC")
            cell.slideshowBottomRightInfo.visibility = View.GONE
        }

        // The icon shows the favorite state at bind time: "bookmark_remove" if the item is already
        // a favorite, otherwise "bookmark_add".
        if (uiParameters.mShowToolbar) {
            if (DataManager.instance().isFavorite(getObjectData()))
                cell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
            else
                cell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))
            // The click asks DataManager again instead of using the state seen at bind, so
            // repeated taps keep toggling correctly. It then swaps the icon in place without a
            // rebind.
            cell.mSlideShowCell.mTopRightActionContent.setOnClickListener { v: View? ->
                ImmersiveFeedbackManager.performFeedback(FeedbackName.ACTIONTOOLBAR, v)
                if (DataManager.instance().isFavorite(getObjectData())) {
                    DataManager.instance().deleteFavorite(getObjectData())
                    cell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))
                } else {
                    // Only adding a favorite is tracked in stats, with the section id and the
                    // item's thumbnail; removal is not tracked.
                    DataManager.instance().addFavorite(getObjectData(), uiParameters.mSectionId)
                    StatsManager.getInstance().trackItemFavorite(getObjectData(), uiParameters.mSectionId, getObjectData().thumbnail)
                    cell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
                }
            }
        }
    }

    override fun getViewCell(context: Context,  parent:ViewGroup): MapsListVisualCell {
        return MapsListVisualCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<MapsListVisualCell>, uiParameters: MapsListVisualCellUIParams) {
        val cell = gbRecyclerViewHolder.view
        cell.initUI(uiParameters)
        // Sets the bottom margin to zero after initUI and before setCellMargins, so setCellMargins
        // runs with a zero bottom margin.
        cell.mCellMargins.bottom = 0
        cell.setCellMargins(uiParameters)
    }

    /**
     * Parameters are generated per section id, so every section can style its cells differently.
     */
    override fun getUIParameters(sectionId: String): MapsListVisualCellUIParams {
        return MapsListVisualCellUIParams().generateParameters(sectionId)
    }
}
