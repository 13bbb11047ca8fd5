/*
 * Binds one sound widget item to the podcast play list cell and holds bindSoundControl, which both
 * podcast indicators use for their play/pause control. refreshCell loads the small thumbnail and
 * fills the title, two info lines, timer and separator, then binds the icon. bindSoundControl
 * reads the player state once at bind time, sets the icon from it and adds a click listener that
 * plays, pauses or resumes through GBSoundPlayerManager.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.GBWidgetGrenadineIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListGrenadinePlayCell
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListGrenadinePlayCell.WPodcastTypeClassicPlayUIParameters

/**
 * A sound of the podcast play list widget (item type 108). The cell opens the sound's detail; its
 * play/pause icon plays the sound within the widget's playlist (id: the widget id), or pauses and
 * resumes it once it is the sound playing.
 */
class GBWidgetPodcastListGrenadinePlayIndicator(gbItem: GBWidgetItem) : GBWidgetGrenadineIndicator(gbItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): WPodcastListGrenadinePlayCell {
        return WPodcastListGrenadinePlayCell(context)
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WPodcastTypeClassicPlayUIParameters().generateWidgetParameters(widgetItem.parentWidgetSectionId, widgetItem.widgetId)
    }

    override fun getObjectData(): GBWidgetPodcast {
        return widgetItem as GBWidgetPodcast
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        // The cell's initUI runs after the base initCell with the cast parameters; parameters of
        // another type throw ClassCastException here.
        super.initCell(gbRecyclerViewHolder, uiParameters)
        (gbRecyclerViewHolder.view as WPodcastListGrenadinePlayCell).initUI(uiParameters as WPodcastTypeClassicPlayUIParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters,
                             position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val cell = viewHolder.view as WPodcastListGrenadinePlayCell
        val params = uiParameters as WPodcastTypeClassicPlayUIParameters
        val sound = objectData.gbSound

        // The target image view is chosen by the cell from params through getVisibleThumbView.
        GBImageLoader.init().url(sound.smallThumbnail).displayInto(cell.getVisibleThumbView(params))
                .defaultBitmap(params.mDefaultBitmap).useCache().noResize().loadImage()
        cell.mCellTitle.configurePremiumItem(sound.title)
        cell.mCellInfos1.text = sound.replaceTagsInString(params.mInfosBottomTemplate)
        // Text is set before visibility so that the check reads the filled template; a line shows
        // only when its flag is on and the filled text passes Utils.isStringValid.
        cell.mCellInfos1.visibility = if (params.mShowInfosBottom && Utils.isStringValid(cell.mCellInfos1.text.toString())) View.VISIBLE else View.GONE
        cell.mCellInfos2.text = sound.replaceTagsInString(params.mInfosBottom2Template)
        cell.mCellInfos2.visibility = if (params.mShowInfosBottom2 && Utils.isStringValid(cell.mCellInfos2.text.toString())) View.VISIBLE else View.GONE
        cell.mCellSoundTimer.text = com.obvizo.v2.core.common.utils.Utils.milliSecondsToTimer(sound.lengthMillis)
        // The widget's last item has no separator below it; both cases are set because cells are
        // recycled.
        cell.mCellSeparator.visibility = if (widgetItem.isLastItem) View.GONE else View.VISIBLE

        bindSoundControl(widgetItem.parentWidgetSectionId, widgetItem.widgetId, objectData.playlist, sound, cell.mCellPlayerIcon, cell::updateSoundControlIcon)
    }
}

/**
 * The play/pause control of a sound of a list or widget: it shows the player's status while that sound
 * of the playlist plays, and plays it within the playlist, or pauses and resumes it once it is the
 * sound playing.
 */
internal fun bindSoundControl(sectionId: String?, playlistId: String?, playlist: List<PlayerSound>, sound: GBSound,
                              control: View, showStatus: (PlayerStatus) -> Unit) {
    // Read once at bind time; isCurrentSound is captured by the click listener below, so a tap
    // decides from the state as it was when the cell was last bound.
    val state = GBSoundPlayerManager.playerStateLiveData.value
    // A sound counts as current only when both the playlist id and the sound id match, so the same
    // sound playing from another widget's playlist shows STOPPED here.
    val isCurrentSound = state?.playlistId == playlistId && GBSoundPlayerManager.currentSoundPlaying?.id == sound.id
    showStatus(if (isCurrentSound) state!!.status else PlayerStatus.STOPPED)
    control.setOnClickListener {
        // Feedback comes before the player action on every tap.
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)
        when {
            // For another sound, starts the playlist at the index of the first entry with this
            // sound's id; for example, a match on the third entry gives 2.
            !isCurrentSound -> GBSoundPlayerManager.playPlaylist(sectionId, playlistId, playlist, playlist.indexOfFirst { entry -> entry.id == sound.id })
            // For the current sound, isPlayingSound at click time chooses between pause and
            // resume.
            GBSoundPlayerManager.isPlayingSound() -> GBSoundPlayerManager.pause()
            else -> GBSoundPlayerManager.resume()
        }
    }
}
