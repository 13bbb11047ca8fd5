/*
 * Row view for one push settings entry, made of a title and an optional switch whose state callers
 * read back through isSwitchEnabled. initUI has to be called first, because it assigns the
 * lateinit views that configureSwitch and isSwitchEnabled use. It sets the direction, indents
 * subsection rows, sets the title font and text and the switch's initial state, and then applies
 * tinting and the change listener. After that, the onSwitchChanged callback is invoked on each
 * toggle.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.core.graphics.drawable.DrawableCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class PushSettingsV3Cell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBLinearLayout(context, attrs, defStyleAttr) {

    val LAYOUT_ID = R.layout.push_settings_v3_cell

    private lateinit var mTitle: GBTextView
    private lateinit var mSwitch: Switch
    private lateinit var mSeparator: GBSeparator

    var mPushId: String? = null
    var mIsRtl: Boolean = false
    var onSwitchChanged: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    // ====== Public hooks ====== //

    fun initUI(
        sectionId: String,
        pushId: String?,
        targetSectionId: String?,
        targetSubsectionIndex: Int,
        showSwitch: Boolean,
        switchEnabled: Boolean,
        fakeText: String?
    ) {
        // Init
        mTitle = findViewById(R.id.push_settings_v3_title)
        mSwitch = findViewById(R.id.push_settings_v3_switch)
        mSeparator = findViewById(R.id.push_settings_v3_separator)
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // Kept for callers to read; nothing in this class uses it.
        mPushId = pushId

        // View settings
        setIsRtl(mIsRtl)
        // The inner info layout gets the same direction as the row itself.
        findViewById<GBLinearLayout>(R.id.push_settings_v3_infos).setIsRtl(mIsRtl)

        // Rows with a subsection index of 0 or more are indented. The title gains extra start
        // padding, and the separator's start margin is then set to the new padding so it lines up
        // with the title text. Example: 16px padding plus 8px extra puts both at 24px.
        if(targetSubsectionIndex > -1) {
            val additionalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.push_settings_cell_additional_padding)
            mTitle.setPaddingRelative(mTitle.paddingStart + additionalPadding,
                mTitle.paddingTop, mTitle.paddingEnd, mTitle.paddingBottom)

            var p = mSeparator.layoutParams as ViewGroup.MarginLayoutParams
            p.setMarginStart(mTitle.paddingStart)
            mSeparator.layoutParams = p
        }
        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTitlefont(sectionId))
        if(targetSubsectionIndex > -1) {
            mTitle.text = fakeText
        } else {
            mTitle.text = fakeText
        }

        // When the switch is hidden, its checked state stays at the layout default, and
        // isSwitchEnabled reports that value.
        if(showSwitch) {
            mSwitch.isChecked = switchEnabled
        } else {
            mSwitch.visibility = View.GONE
        }

        // After the initial state, so only the user's toggles give feedback
        configureSwitch(sectionId)

        mSeparator.setColor(Settings.getGbsettingsSeparatorcolor())
    }

    /**
     * Tints the thumb and track by checked state. Unchecked uses black, checked uses the section's
     * selected color, and the track uses each color at half opacity. Every state matches exactly
     * one of the two state sets.
     */
    fun configureSwitch(sectionId: String) {
        val selectedColor = Settings.getGbsettingsSectionsPushSettingsToggleSelectedColor(sectionId)
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        val thumbColors = intArrayOf(
            Color.BLACK,
            selectedColor
        )
        val trackColors = intArrayOf(
            UiUtils.addOpacity(Color.BLACK, .5f),
            UiUtils.addOpacity(selectedColor, .5f)
        )
        DrawableCompat.setTintList(DrawableCompat.wrap(mSwitch.thumbDrawable), ColorStateList(states, thumbColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(mSwitch.trackDrawable), ColorStateList(states, trackColors))

        // Haptic feedback
        mSwitch.setOnCheckedChangeListener { _, _ ->
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTTOGGLE, mSwitch)
            // Runs after the haptic feedback on every change, including later programmatic changes
            // to isChecked.
            onSwitchChanged?.invoke()
        }
    }

    /**
     * Throws if called before initUI, since mSwitch is lateinit.
     */
    fun isSwitchEnabled(): Boolean {
        return mSwitch.isChecked
    }
}
