/*
 * Binds one sound widget item to a podcasts immersive card banner cell. It supplies the cell type,
 * the image url from the sound's thumbnail and UI parameters from the item's section and widget
 * ids. After the base refresh, refreshCell fills the title, info lines, author line and duration,
 * then wires the duration pill through bindSoundControl.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastImmersiveCardBannerCell.WPodcastImmersiveCardBannerCellUIParameters

/**
 * A sound of a podcasts immersive card banner (item type 116). The card opens the sound's detail;
 * its duration pill plays the sound within the widget's playlist (id: the widget id), or pauses and
 * resumes it once it is the sound playing.
 */
class GBWidgetPodcastImmersiveCardBannerIndicator(item: GBWidgetItem) : GBWidgetImmersiveCardBannerIndicator(item) {

    override fun getObjectData(): GBWidgetPodcast = widgetItem as GBWidgetPodcast

    override fun getImageUrl(): String? = objectData.gbSound.getXXLargeThumbnailByDensity()

    override fun getViewCell(context: Context, parent: ViewGroup) = WPodcastImmersiveCardBannerCell(context)

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WPodcastImmersiveCardBannerCellUIParameters().generateWidgetParameters(widgetItem.parentWidgetSectionId, widgetItem.widgetId)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition)
        val cell = holder.view as WPodcastImmersiveCardBannerCell
        val params = uiParameters as WPodcastImmersiveCardBannerCellUIParameters
        val sound = objectData.gbSound
        cell.mTitleView.configurePremiumItem(sound.title)
        show(cell.mInfosTopView, params.mInfosTopEnabled, sound.replaceTagsInString(params.mInfosTopTemplate))
        show(cell.mInfosBottom1View, params.mInfosBottom1Enabled, sound.replaceTagsInString(params.mInfosBottom1Template))
        val author = if (params.mShowAuthor) sound.author else null
        val infos2 = if (params.mInfosBottom2Enabled) sound.replaceTagsInString(params.mInfosBottom2Template) else null
        // Joins the author and the second bottom info with " · ", dropping each one whose flag is
        // off or that Utils.isStringValid rejects. When both pass, the result is the author, the
        // separator, then the info; when one passes, it stands alone. The line is always passed as
        // enabled.
        show(cell.mAuthorNameAndInfosBottom2View, true, listOf(author, infos2).filter { Utils.isStringValid(it) }.joinToString(" · "))
        // The avatar gets the author only when the cell already shows it; its visibility stays as
        // the cell set it.
        if (cell.mAuthorAvatarView.visibility == View.VISIBLE) {
            cell.mAuthorAvatarView.setAvatarUI(null, sound.author)
        }
        // The duration comes from lengthMillis through the app's own Utils, not the gbuikit Utils
        // imported above.
        cell.mDuration.text = com.obvizo.v2.core.common.utils.Utils.milliSecondsToTimer(sound.lengthMillis)

        // The widget id serves as the playlist id, so the pill counts as current only for a sound
        // started from this widget's playlist.
        bindSoundControl(widgetItem.parentWidgetSectionId, widgetItem.widgetId, objectData.playlist, sound, cell.mDurationContainer, cell::updateSoundControlIcon)
    }
}
