package com.obvizo.v2.core.common.music.sleepmode

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeRemainingTimePopupFragment
import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeTimePickerPopupFragment

/**
 * Defined as a kotlin object in order to be a static instance on the Application
 * Shows the popups for the LivePlus Sleep Mode
 * [SleepModeTimePickerPopupFragment] and [SleepModeRemainingTimePopupFragment]
 */
object SleepModePopupManager {
    private val TAG = SleepModePopupManager::class.java.simpleName

    /**
     * Always use this method to display the remaining time popup
     */
    fun initializeTimeRemainingPopup(context: Context, sectionId: String) {
        // The context must be a FragmentActivity. Any other context, such as the application
        // context, fails this cast with a ClassCastException.
        val fragment: FragmentTransaction = (context as FragmentActivity).supportFragmentManager
            .beginTransaction()
        val fragmentMenu: SleepModeRemainingTimePopupFragment = SleepModeRemainingTimePopupFragment.newInstance(sectionId)

        // The fragment is added without a container, so it shows as a dialog. Committing with
        // state loss allowed avoids an IllegalStateException after the activity has saved its
        // state, but the popup may then not be restored.
        fragment.add(fragmentMenu, SleepModeRemainingTimePopupFragment.TAG)
            .commitAllowingStateLoss()
    }

    /**
     * Always use this method to display the time picker
     */
    fun initializeTimePickerPopup(context: Context, sectionId: String, playlistId: String) {
        val fragment: FragmentTransaction = (context as FragmentActivity).supportFragmentManager
            .beginTransaction()
        val fragmentMenu: SleepModeTimePickerPopupFragment = SleepModeTimePickerPopupFragment.newInstance(sectionId, playlistId)

        fragment.add(fragmentMenu, SleepModeTimePickerPopupFragment.TAG)
            .commitAllowingStateLoss()
    }

}
