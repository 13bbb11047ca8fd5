/*
 * Adapts one GBSound to a SoundListGrenadineCell in a GBRecyclerViewIndicator list. getViewCell
 * creates the cell and initCell applies the section's UI parameters once. refreshCell runs at each
 * bind and fills the thumbnail, title, info lines, duration, toolbar, separator and play control.
 * The playlist passed in is shared with the play control. The control's playlist id is built from
 * the section id and subsection index, so each subsection of a section plays under its own id.
 */
package com.obvizo.v2.core.sounds.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell.SoundGrenadineCellUIParameters
import com.obvizo.v2.core.widgets.content.podcast.indicators.bindSoundControl
import com.obvizo.v2.data.Settings

/**
 * Binds one sound of a list to a SoundListGrenadineCell. The play/pause button plays the sound
 * within the list's playlist (id: section id + subsection index), or pauses and resumes it once it
 * is the sound playing.
 */
class SoundListGrenadineIndicator(dataObject: GBSound, private val playlist: List<PlayerSound>, private val subsectionIndex: Int)
    : GBRecyclerViewIndicator<SoundListGrenadineCell, GBSound, SoundGrenadineCellUIParameters>(dataObject) {

    override fun getViewCell(context: Context, parent: ViewGroup?): SoundListGrenadineCell {
        return SoundListGrenadineCell(context)
    }

    override fun getUIParameters(sectionId: String?): SoundGrenadineCellUIParameters {
        // Throws when the list passes a null section id.
        return SoundGrenadineCellUIParameters().generateParameters(sectionId!!)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<SoundListGrenadineCell>?, uiParameters: SoundGrenadineCellUIParameters?) {
        // Without parameters the cell keeps its inflated defaults.
        if (uiParameters != null) {
            gbRecyclerViewHolder?.view?.initUI(uiParameters)
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<SoundListGrenadineCell>?, adapter: GBBaseRecyclerAdapter<*>,
                             uiParameters: SoundGrenadineCellUIParameters, position: Int, columnPosition: Int) {
        // Nothing to fill without a holder or cell.
        val view = viewHolder?.view ?: return
        val sectionId = uiParameters.mSectionId

        // Both branches set an image, so a recycled cell never keeps the previous sound's
        // thumbnail. The default bitmap shows while the image loads.
        if (Utils.isStringValid(objectData.smallThumbnail)) {
            GBImageLoader.init()
                    .url(objectData.smallThumbnail)
                    .displayInto(view.getVisibleThumbView(uiParameters))
                    .defaultBitmap(uiParameters.mDefaultBitmap)
                    .useCache()
                    .noResize()
                    .loadImage()
        } else {
            view.getVisibleThumbView(uiParameters).setImageBitmap(uiParameters.mDefaultBitmap)
        }

        view.mTitleView.configurePremiumItem(objectData.title)
        // Each info line appears only when its flag is on and its template is set. The template's
        // tags are replaced with this sound's values.
        bindInfos(view.mInfosBottomView, uiParameters.mShowInfosBottom, Settings.getGbsettingsSectionsInfosBottomtemplate(sectionId))
        bindInfos(view.mInfosBottom2View, uiParameters.mShowInfosBottom2, Settings.getGbsettingsSectionsInfosBottom2template(sectionId, ""))

        // The sound's length in milliseconds, formatted as timer text.
        view.mTimerView.text = com.obvizo.v2.core.common.utils.Utils.milliSecondsToTimer(objectData.lengthMillis)
        view.mToolbarView.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE
        // The separator is hidden with horizontal margins and under the last item. For example,
        // with 4 items, position 3 shows none.
        view.showSeparator(!uiParameters.hasHorizontalMargins() && position < adapter.gbItemsCount - 1)

        // Example: section id "12" with subsection 0 gives the playlist id "120". The cell's icon
        // is updated through updateSoundControlIcon.
        bindSoundControl(sectionId, sectionId + subsectionIndex, playlist, objectData, view.mSoundControlView, view::updateSoundControlIcon)
    }

    private fun bindInfos(infosView: View, show: Boolean, template: String?) {
        // An empty result after tag replacement also hides the line.
        val infos = if (show && Utils.isStringValid(template)) objectData.replaceTagsInString(template) else null
        // A view that is not a TextView only has its visibility changed.
        infosView.visibility = if (Utils.isStringValid(infos)) View.VISIBLE else View.GONE
        (infosView as? android.widget.TextView)?.text = infos
    }
}
