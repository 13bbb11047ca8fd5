/*
 * Binds one PlayerSound to a TransversalPlayerSoundTitleView. The cell is created, initialised
 * with section-based UI parameters, and then refreshed with its width, title text, text colour and
 * an optional tap-through to its section. Titles, colours and the redirect switch come from
 * Settings keyed by uiParameters.mSectionId, and the sound's stream type decides which settings
 * are used. The tap handler inspects the foreground activity's fragments at tap time and skips
 * navigation when a sound list, sound detail or live screen is already showing.
 */
package com.obvizo.v2.core.common.music.ui.transversal.indicators

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.live.fragments.LiveClassicFragment
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * cellWidthLiveData is only read during refreshCell. A later change to its value resizes a cell
 * only when that cell is refreshed again.
 */
class TransversalPlayerSoundTitleIndicator(
    dataObject: PlayerSound,
    private var cellWidthLiveData: LiveData<Int>,
) : GBRecyclerViewIndicator<TransversalPlayerSoundTitleView, PlayerSound, TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): TransversalPlayerSoundTitleView {
        return TransversalPlayerSoundTitleView(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
        uiParameters: TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams
    ) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams,
        position: Int,
        columnPosition: Int
    ) {
        // Width is applied only when the LiveData already holds a value. With no value yet, the
        // view keeps whatever width it already has.
        cellWidthLiveData.value?.let {
            gbRecyclerViewHolder.view.titleView.setWidth(it)
        }

        // SOUND items, and any item in a LIVEPLUS section, show their own title. Other items show
        // the section's live title. In both branches, a title that fails Utils.isStringValid falls
        // back to the section title. For example, a LIVE item in a non-LIVEPLUS section with a
        // blank live title shows the section title.
        if (objectData.soundStreamType == SoundStreamType.SOUND || Settings.getGbsettingsSectionsService(
                uiParameters.mSectionId
            ) == SettingsConstants.Service.LIVEPLUS) {
            var title = objectData.title
            if (!Utils.isStringValid(title)) {
                title = Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId)
            }
            gbRecyclerViewHolder.view.titleView.text = title
        } else {
            var title = Settings.getGbsettingsSectionsLivetitle(uiParameters.mSectionId)
            if (!Utils.isStringValid(title)) {
                title = Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId)
            }
            gbRecyclerViewHolder.view.titleView.text = title
        }

        // Only SOUND and LIVE set a colour here. Any other stream type leaves the text colour the
        // view already had.
        if (objectData.soundStreamType == SoundStreamType.SOUND) {
            gbRecyclerViewHolder.view.titleView.setTextColor(
                Settings.getGbsettingsSectionDetailPlayertintcolor(
                    uiParameters.mSectionId
                )
            )
        } else if (objectData.soundStreamType == SoundStreamType.LIVE) {
            gbRecyclerViewHolder.view.titleView.setTextColor(
                Settings.getGbsettingsSectionsMiniplayertintcolor(
                    uiParameters.mSectionId
                )
            )
        }

        val enableSectionRedirection =
            Settings.getGbsettingsSectionsMiniPlayerEnableclicktosection(uiParameters.mSectionId)
        if (enableSectionRedirection) {
            gbRecyclerViewHolder.view.titleView.setOnClickListener {
                // The screen check runs on each tap, not at bind time, so the decision follows
                // whichever screen is in front when the title is tapped.
                if (shouldOpenSection()) {
                    GBLinkNavigationController.openSectionNavigation(
                        GBApplication.getForegroundActivity(),
                        uiParameters.mSectionId
                    )
                }
            }
        }
    }

    /**
     * refreshCell reads mSectionId from these parameters for every Settings lookup and for
     * navigation.
     */
    override fun getUIParameters(sectionId: String?): TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams {
        return TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams().generateParameters(
            sectionId
        )
    }

    /**
     * Returns false as soon as a fragment in the foreground FragmentActivity's support fragment
     * manager is one of the four listed screen types. If the foreground activity is null or is not
     * a FragmentActivity, it returns true. Only fragments added directly to that manager are
     * checked, not their child fragments.
     */
    private fun shouldOpenSection(): Boolean {
        val activity = GBApplication.getForegroundActivity()
        if (activity is FragmentActivity) {
            val fragments = activity.supportFragmentManager.fragments

            for (fragment in fragments) {
                if ((fragment is SoundBaseListFragment || fragment is SoundListPagerFragment ||
                            fragment is BaseSoundDetailFragment || fragment is LiveClassicFragment)
                    && fragment != null) {
                    return false
                }
            }
        }
        return true
    }
}
