/*
 * Specializes the maps detail screen for the grenadine template by supplying an up-arrow toolbar,
 * a default content type and one page fragment per map entry. Each time the screen state changes,
 * it re-applies bottom insets to the ad banner and to the transversal player.
 */
package com.obvizo.v2.core.maps.detail.activities

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGrenadineFragment
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp
import com.obvizo.v2.data.SettingsConstants

class MapsDetailGrenadineActivity : MapsDetailActivity<MapsDetailToolbarUp>() {

    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState?) {
        super.onScreenStateChanged(onScreenState)

        // Ad banner
        val bottomInset = InsetsManager.getInsetValue(insetsId, false, true, false, true)
        mAdView?.setAdBottomMargin(bottomInset)

        // Media player bottom margin
        val playerMargin = InsetsManager.getInsetValue(insetsId, false, false, false, true)
        // The params are read, changed and then assigned back, because assigning layoutParams is
        // what makes the view lay itself out again.
        val playerBarLayoutParams = mTransversalPlayer.layoutParams as ViewGroup.MarginLayoutParams
        playerBarLayoutParams.bottomMargin = playerMargin
        mTransversalPlayer.layoutParams = playerBarLayoutParams
    }

    override fun generateToolbar(context: Context): MapsDetailToolbarUp {
        val mapsDetailToolbarUp = MapsDetailToolbarUp(context)
        mapsDetailToolbarUp.initUI(context, mSectionId, this)
        return mapsDetailToolbarUp
    }

    override fun getContentTypeByDefault(): SettingsConstants.ContentTemplateType = SettingsConstants.ContentTemplateType.CLASSIC_GRENADINE

    /**
     * Returns null for any position outside the list; for example, position 3 with three maps
     * gives null. The !! throws if mMaps is still null.
     */
    override fun newFragment(position: Int): Fragment? = if (position in 0 until mMaps!!.size) {
        MapsDetailGrenadineFragment.newInstance(mSectionId, mMaps!![position], false, position)
    } else null
}
