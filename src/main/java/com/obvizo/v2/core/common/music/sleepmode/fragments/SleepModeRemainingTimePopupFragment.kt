/*
 * Shows a full-screen dialog with the sleep timer's remaining time, styled from the section's
 * settings, and lets the user stop the timer. The section id comes in through the arguments set by
 * newInstance, is read in onCreate, and is then used in onViewCreated for colors, font and the
 * stats event. Two observed store selectors drive both the displayed time and the closing of the
 * popup. The stop button only dispatches stopTimer, and the popup closes when the timer status
 * turns STOPPED. onCreateDialog and onStart make the window transparent and full screen so the
 * layout's dismiss layer can catch taps around the popup.
 */
package com.obvizo.v2.core.common.music.sleepmode.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

/**
 * Popup showing the time left until the sleep mode ends, with a button to stop the timer.
 * It dismisses itself once the timer is stopped.
 */
class SleepModeRemainingTimePopupFragment : DialogFragment() {
    companion object {
        val TAG = SleepModeRemainingTimePopupFragment::class.simpleName
        private const val SECTION_ID = "SECTION_ID"
        private val LAYOUT_ID = R.layout.sleep_mode_remaining_time_popup_fragment

        /**
         * Stores the section id in the arguments bundle so it is restored when the framework
         * recreates the fragment, which a constructor parameter would not survive.
         */
        fun newInstance(sectionId: String): SleepModeRemainingTimePopupFragment {
            val fragment = SleepModeRemainingTimePopupFragment()
            val args = Bundle()
            args.putString(SECTION_ID, sectionId)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Stays null when onCreate found no activity or no arguments, and the Settings lookups below
     * then receive null.
     */
    private var mSectionId: String? = null
    /**
     * Assigned in onViewCreated before handleSleepModeSelectors runs, because the remaining-time
     * observer writes to it on every update.
     */
    lateinit var mTvRemainingTime: GBTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && arguments != null) {
            mSectionId = requireArguments().getString(SECTION_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the root's own layout params are not applied; onStart
        // instead stretches the dialog window to fill the screen.
        return inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dismissLayer = view.findViewById<View>(R.id.dismiss_layer)
        val remainingTimePopup = view.findViewById<LinearLayout>(R.id.remaining_time_popup)
        val tvTimeRemainingInfo = view.findViewById<GBTextView>(R.id.tv_remaining_time_info)
        val remainingTimeContainer = view.findViewById<LinearLayout>(R.id.remaining_time_container)
        val btnConfirm = view.findViewById<GBButtonIcon>(R.id.btn_stop_timer)
        mTvRemainingTime = view.findViewById(R.id.tv_remaining_time)
        dismissLayer.setOnClickListener { dismiss() }

        // Dialog background color, white when the section has none
        val dialogBgColor: Int = Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId,
                                                                                                   Settings.getGbsettingsBackgroundcolor())
        // A color value of 0 is fully transparent, so it is replaced with white to keep the popup
        // visible on the transparent window.
        remainingTimePopup.setBackgroundColor(if (dialogBgColor == 0) Color.WHITE else dialogBgColor)
        tvTimeRemainingInfo.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId))
        tvTimeRemainingInfo.text = Languages.getLivePlusSleepModeWillTurnOff()

        // Container uses the section's playerTintColor at 18 percent opacity
        remainingTimeContainer.setBackground(
            UiUtils.createRoundedBackground(
                UiUtils.addOpacity(
                    Settings.getGbsettingsSectionsPlayertintcolor(mSectionId),
                    0.18f
                ), 0, true
            )
        )

        mTvRemainingTime.setTextColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId))

        val buttonHelper: GBButtonGlobalStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(btnConfirm)
        buttonHelper.styleButtonWithLevel(1,
                                          Settings.getGbsettingsSleepModeSaveButton())
        btnConfirm.text = Languages.getLivePlusSleepModeStopSleepMode()
        // The click only dispatches stopTimer and sends the stats event; the popup is closed by
        // the TimerStatus observer once the store reports STOPPED, not here.
        btnConfirm.setOnClickListener {
            SleepModeStoreDispatcher.stopTimer()

            StatsManager.getInstance().trackEventCustomParams("live_sleep_off",
                                                              SoundStatsUtils.buildLivePlusSoundEvent(mSectionId))

        }

        handleSleepModeSelectors()

    }

    /**
     * Both observers use the fragment as lifecycle owner, so they stop receiving updates once it
     * is destroyed. Because LiveData hands a newly active observer its latest value, a store that
     * is already STOPPED dismisses the popup as soon as it starts.
     */
    private fun handleSleepModeSelectors() {
        SleepModeStoreManagement.getSelectorStore()
            .selectorRemainingTime().observe(this, Observer {
            // Each emitted remaining time is converted to Long and formatted by
            // Utils.milliSecondsToTimer for the text view.
            mTvRemainingTime.text = Utils.milliSecondsToTimer(it!!.toLong())
        })

        SleepModeStoreManagement.getSelectorStore()
            .selectorTimerStatus().observe(this, Observer {
            if (it == TimerStatus.STOPPED) dismiss()
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to run before the dialog gets its content, which DialogFragment sets
        // only after onCreateDialog returns.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Transparent background color for the dialog
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Makes the window fill the screen so the full-size dismiss layer receives taps around
            // the popup.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                      ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

}
