/*
 * Decides whether the first-run walkthrough is shown, adds its fragment to an activity and stores
 * the display flag. shouldDisplayWalkthrough and setShouldDisplayWalkthrough share one preferences
 * file. Its name carries the sandbox directory prefix, so sandbox and normal runs keep separate
 * flags.
 */
package com.obvizo.v2.core.walkthrough

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.walkthrough.fragments.WalkthroughFragment
import com.obvizo.v2.data.Settings

object WalkthroughDisplayManager {
    private val TAG = WalkthroughDisplayManager::class.java.simpleName
    private const val WALKTHROUGH_SHARED_PREFERENCES = "GB_walkthrough_preferences"
    private const val WALKTHROUGH_SHOULDDISPLAY_KEY = "walkthrough_shoulddisplay"

    /**
     * A null context skips the add through the safe calls. A non-null context that is not a
     * FragmentActivity makes the cast throw. commitAllowingStateLoss lets the add go through even
     * after the activity has saved its state.
     */
    fun initializeWalkthrough(context: Context?) {
        (context as FragmentActivity?)?.supportFragmentManager?.beginTransaction()?.add(
                WalkthroughFragment(), WalkthroughFragment.TAG)?.commitAllowingStateLoss()
    }

    fun shouldDisplayWalkthrough() : Boolean {
        // With no walkthrough node or an empty step order there is nothing to show, so false is
        // returned before the preferences are read, even in a sandbox app.
        if(Settings.getGbsettingsWalkthroughNode() == null || Settings.getGbsettingsWalkthroughStepsorder().isEmpty()){
            return false
        }
        val prefs = GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + WALKTHROUGH_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // The stored flag defaults to true and also requires ping type PING_TYPE_INSTALL. A sandbox
        // app shows the walkthrough regardless of either.
        return (prefs.getBoolean(WALKTHROUGH_SHOULDDISPLAY_KEY, true)
                && StatsManager.getInstance().getPingType() == StatsManager.PING_TYPE_INSTALL) || GBApplication.isSandboxApp()
    }

    fun setShouldDisplayWalkthrough(shouldDisplay : Boolean) {
        val prefs = GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + WALKTHROUGH_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean(WALKTHROUGH_SHOULDDISPLAY_KEY, shouldDisplay)
        // commit writes synchronously, so the next shouldDisplayWalkthrough call already sees the
        // new value.
        editor.commit()
    }
}
