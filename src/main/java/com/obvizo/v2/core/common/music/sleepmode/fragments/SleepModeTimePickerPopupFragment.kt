/*
 * Shows a full-screen dialog where the user picks a sleep duration of up to 24 hours. On confirm,
 * it starts the sleep timer and makes sure the section's live playlist is playing. The section and
 * playlist ids travel through the fragment arguments from newInstance to onCreate. onViewCreated
 * seeds the picker with the configured default minutes and styles it with the section's player
 * tint color. The confirm button runs handleSelectedTime, which converts the picked hours and
 * minutes to milliseconds, dispatches startTimer, records a stats event, calls playPlaylist and
 * then dismisses.
 */
package com.obvizo.v2.core.common.music.sleepmode.fragments

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.concurrent.TimeUnit

/**
 * Dialog fragment with a time picker to choose the sleep mode duration.
 * Confirming starts the timer and the section's live playlist.
 */
class SleepModeTimePickerPopupFragment : DialogFragment() {
    companion object {
        val TAG = SleepModeTimePickerPopupFragment::class.simpleName
        private val SECTION_ID = "SECTION_ID"
        private val PLAYLIST_ID = "PLAYLIST_ID"
        private val LAYOUT_ID = R.layout.sleep_mode_timer_picker_popup_fragment

        /**
         * Both ids go into the arguments bundle so they are restored when the framework recreates
         * the fragment.
         */
        fun newInstance(sectionId: String, playlistId: String): SleepModeTimePickerPopupFragment {
            val fragment = SleepModeTimePickerPopupFragment()
            val args = Bundle()
            args.putString(SECTION_ID, sectionId)
            args.putString(PLAYLIST_ID, playlistId)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Both ids stay null when onCreate found no activity or no arguments.
     */
    private var mSectionId: String? = null
    private var mPlaylistId: String? = null
    /**
     * Set in onViewCreated and read by handleSelectedTime when the confirm button is clicked.
     */
    lateinit var mTimePicker: GBUITimePicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && arguments != null) {
            mSectionId = requireArguments().getString(SECTION_ID)
            mPlaylistId = requireArguments().getString(PLAYLIST_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dismissLayer = view.findViewById<View>(R.id.dismiss_layer)
        val timePickerPopup = view.findViewById<LinearLayout>(R.id.time_picker_popup)
        val tvTimePickerInfo = view.findViewById<GBTextView>(R.id.tv_time_picker_info)
        val btnConfirm = view.findViewById<GBButtonIcon>(R.id.btn_start_timer)
        mTimePicker = view.findViewById(R.id.sleep_mode_time_picker)
        dismissLayer.setOnClickListener { dismiss() }

        // Dialog background color
        val dialogBgColor: Int = Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId,
                                                                                                   Settings.getGbsettingsBackgroundcolor())
        timePickerPopup.setBackgroundColor(dialogBgColor)
        tvTimePickerInfo.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId))
        tvTimePickerInfo.text = Languages.getLivePlusSleepModeTurnOff()

        val buttonHelper: GBButtonGlobalStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(btnConfirm)
        buttonHelper.styleButtonWithLevel(1,
                                          Settings.getGbsettingsSleepModeSaveButton())
        btnConfirm.text = Languages.getLivePlusSleepModeStartSleepMode()
        btnConfirm.setOnClickListener { handleSelectedTime() }

        // With the seconds column off, selections are whole hours and minutes, and the seconds
        // term in handleSelectedTime is expected to add nothing.
        mTimePicker.enableSeconds(false)
        // The default duration is configured in minutes, so a setting of 90, for example, opens
        // the picker at 1 hour 30 minutes.
        val time: GBUITimePicker.GBUITime = GBUITimePicker.GBUITime.newFromMinutes(
            Settings.getGbsettingsSleepModeDefaultValue())
        mTimePicker.setCurrentTime(time)
        // Get the resources of the time picker elements styled using the design default value
        // And using the selected section player tint color to style all the elements
        val resources: Resources = mTimePicker.resources
        // Resolved to whole pixels and shared by the digit and separator fonts, while the labels
        // get a fixed size of 15.
        val pickersTextSize = resources.getDimensionPixelOffset(
            R.dimen.live_player_sleep_mode_popup_picker_text_size).toFloat()
        val pickersGBUIFont = GBUIFont(null,
                                       GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)),
                                       pickersTextSize)

        val separatorsGBUIFont = GBUIFont(null,
                                          GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)),
                                          pickersTextSize)

        val labelsGBUIFont = GBUIFont(null,
                                      GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)),
                                      15f)

        mTimePicker.pickersFont = pickersGBUIFont
        mTimePicker.separatorsFont = separatorsGBUIFont
        mTimePicker.labelsFont = labelsGBUIFont

        // The selected row highlight uses the tint at 18 percent opacity, the same treatment the
        // remaining-time popup gives its container.
        mTimePicker.setHighlightColor(GBUIColor(
            (UiUtils.addOpacity(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId), 0.18f))))
        val maxTime: GBUITimePicker.GBUITime = GBUITimePicker.GBUITime.newFromHours(24)
        // Caps the selection at 24 hours, which keeps the millisecond value built in
        // handleSelectedTime at most 86,400,000, inside Int range.
        mTimePicker.maxTime = maxTime

        val timePicker = mTimePicker
        // Prevents an empty timer from being set up
        mTimePicker.onSelectedTimeChangedListener = object : GBUITimePicker.OnSelectedTimeChangedListener {
            // Scrolling to 0 resets the picker to one minute, so a zero duration does not stay
            // selected when the user confirms.
            override fun onSelectedTimeChanged(newTime: Long) {
                if (newTime == 0L) {
                    timePicker.setCurrentTime(GBUITimePicker.GBUITime.newFromMinutes(1))
                }
            }
        }
    }

    /**
     * Worked example: 1 h 30 min gives (1 * 60 + 30) * 60 + 0 = 5400 seconds, so startTimer
     * receives 5,400,000 ms and the stats event records sleep_duration as "5400". The timer is
     * started before playback is handled, and dismiss runs last.
     */
    private fun handleSelectedTime() {
        val selectedTime: GBUITimePicker.GBUITime = mTimePicker.selectedTime
        val selectedTimeInSeconds = (selectedTime.hours * 60 + selectedTime.minutes) * 60 + selectedTime.seconds
        SleepModeStoreDispatcher.startTimer((selectedTimeInSeconds * 1000).toLong())

        val eventParams = SoundStatsUtils.buildLivePlusSoundEvent(mSectionId)
        // Converts the millisecond value back to seconds, so sleep_duration always equals
        // selectedTimeInSeconds as a string.
        eventParams.put("sleep_duration",
                        TimeUnit.MILLISECONDS.toSeconds((selectedTimeInSeconds * 1000).toLong()).toString())
        StatsManager.getInstance().trackEventCustomParams("live_sleep_on", eventParams)

        playPlaylist()
        dismiss()
    }

    /**
     * When a player state exists and this section's playlist is current, playback is left as is
     * unless its sound id list is empty, in which case the live playlist is started again. In
     * every other case, the player is stopped first and the section's live playlist is then
     * started with mPlaylistId.
     */
    private fun playPlaylist() {
        // Keep the current playlist of this section when it still has sounds, otherwise (re)start it
        if ((GBSoundPlayerManager.playerStateLiveData.value != null)
            && GBSoundPlayerManager.isSectionCurrentPlaylist(mSectionId)) {
            if (GBSoundPlayerManager.playlistSoundIds.isEmpty()) {
                GBSoundPlayerManager.playLivePlaylist(mSectionId!!, mPlaylistId)
            }
        } else {
            GBSoundPlayerManager.stop()
            GBSoundPlayerManager.playLivePlaylist(mSectionId!!, mPlaylistId)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the dialog gets its content, which DialogFragment sets
        // after onCreateDialog returns.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Transparent background color for the dialog
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // A full-screen window lets the dismiss layer catch taps outside the popup.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                      ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

}
