/*
 * A custom vertical LinearLayout that draws one row of a sound list, with a title, two info lines,
 * a thumbnail on one side, a play/pause button, a timer and a toolbar. The constructor inflates
 * the row layout and binds the child views, so every lateinit field is set before any other method
 * runs. A caller builds a SoundGrenadineCellUIParameters with generateParameters(sectionId), which
 * reads the section's Settings, and passes it to initUI to apply fonts, RTL margins, thumbnail
 * side, border, shadow and the play/pause drawables. After that, updateSoundControlIcon only
 * switches the button's selected and enabled states, and the state-list drawables built in initUI
 * pick the matching icon and background.
 */
package com.obvizo.v2.core.sounds.list.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.sounds.list.views.toolbar.SoundListGrenadineToolbar
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class SoundListGrenadineCell : LinearLayout {

    /**
     * Layout resource inflated into this view; findViews expects its ids to be there.
     */
    private val ID = R.layout.sound_list_grenadine_cell

    lateinit var mCellBackground: GBBackgroundViewV2
    lateinit var mCellContent: GBLinearLayout

    lateinit var mThumbLeftBackground: GBBackgroundViewV2
    lateinit var mThumbLeftView: GBImageView

    lateinit var mThumbRightBackground: GBBackgroundViewV2
    lateinit var mThumbRightView: GBImageView

    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottomView: GBTextView
    lateinit var mInfosBottom2View: GBTextView

    lateinit var mSoundControlView: ImageButton
    lateinit var mTimerView: GBTextView
    lateinit var mToolbarView: SoundListGrenadineToolbar
    lateinit var mCellSeparator: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflating with attachToRoot true makes the layout's root a child of this LinearLayout, and
     * VERTICAL stacks it above anything added later.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        orientation = VERTICAL
        findViews()
    }

    /**
     * Binds each lateinit field to its view in the inflated layout; any id missing from the layout
     * breaks that field.
     */
    fun findViews() {
        mCellBackground = findViewById(R.id.sound_grenadine_cell_shadow)
        mCellContent = findViewById(R.id.sound_grenadine_cell_layout)

        mThumbLeftBackground = findViewById(R.id.sound_grenadine_cell_left_thumb_background)
        mThumbLeftView = findViewById(R.id.sound_grenadine_cell_left_thumb)
        mThumbRightBackground = findViewById(R.id.sound_grenadine_cell_right_thumb_background)
        mThumbRightView = findViewById(R.id.sound_grenadine_cell_right_thumb)

        mTitleView = findViewById(R.id.sound_grenadine_cell_title)
        mInfosBottomView = findViewById(R.id.sound_grenadine_cell_infosBottom)
        mInfosBottom2View = findViewById(R.id.sound_grenadine_cell_infosBottom2)

        mSoundControlView = findViewById(R.id.sound_grenadine_cell_sound_control_v2)
        mTimerView = findViewById(R.id.sound_grenadine_cell_sound_timer)

        mToolbarView = findViewById(R.id.sound_grenadine_cell_toolbar)
        mCellSeparator = findViewById(R.id.sound_grenadine_cell_separator)


    }

    /**
     * Applies all section styling in one pass and must be called before updateSoundControlIcon,
     * whose state changes only show because of the drawables set at the end of this method.
     */
    fun initUI(uiParams: SoundGrenadineCellUIParameters) {

        // Replaces any layout params the parent supplied, so the row always fills the width and
        // wraps its height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        mToolbarView.initUI(uiParams)

        // The gutter dimension serves both as padding on all four sides of the content and as the
        // thumbnail margin in the RTL branch below.
        val paddingSize = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)

        mCellContent.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
        mCellContent.setIsRtl(uiParams.mIsRtl)
        val sectionId = uiParams.mSectionId
        mTitleView.initUI(sectionId)

        // For RTL the info lines are right-aligned, and each thumbnail background moves its gutter
        // margin to the opposite side, with the other side set to zero.
        if (uiParams.mIsRtl) {
            mInfosBottomView.gravity = Gravity.RIGHT
            mInfosBottom2View.gravity = Gravity.RIGHT

            var params = mThumbLeftBackground.layoutParams as MarginLayoutParams
            params.rightMargin = 0
            params.leftMargin = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)

            params = mThumbRightBackground.layoutParams as MarginLayoutParams
            params.rightMargin = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)
            params.leftMargin = 0
        }

        mTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mInfosBottomView.setGBSettingsFont(uiParams.mSubtitleFont)
        mInfosBottom2View.setGBSettingsFont(uiParams.mTextFont)

        mTimerView.setGBSettingsFont(uiParams.mTimerFont)

        // Only the thumbnail on the configured side is made visible here; the other one keeps the
        // visibility it has in the layout.
        getVisibleThumbBackgroundView(uiParams).visibility = View.VISIBLE

        val thumbView = getVisibleThumbView(uiParams)

        // The thumbnail's shape comes straight from Settings for the section, not from
        // uiParams.mBackgroundShape, so it can differ from the cell's shape.
        thumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        mCellBackground.setBgColor(uiParams.mCellBackgroundColor)

        // With horizontal margins the row is styled as a card with border, shape and shadow;
        // without them the shadow goes on the thumbnail and a coloured separator divides the rows.
        if (uiParams.hasHorizontalMargins()) {
            applyBorderColor(uiParams)

            applyComponentShape(uiParams)
            // Without a visible border or cell background, the shadow goes on the thumbnail instead
            if (uiParams.mBorderColor == Color.TRANSPARENT && uiParams.mCellBackgroundColor == Color.TRANSPARENT) {
                applyShadowOnThumb(uiParams)
            } else {
                applyShadowOnCell(uiParams)
            }
        } else {
            applyShadowOnThumb(uiParams)
            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
        }

        val playIconSelectedBackground = UiUtils.createOvalBackground(uiParams.mPlayIconBackgroundColor.toInt())
        val pauseIconSelectedBackground = UiUtils.createOvalBackground(uiParams.mPauseIconBackgroundColor.toInt())

        val playIcon = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParams.mPlayIconColor.toInt())
        val pauseIcon = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParams.mPauseIconColor.toInt())

        // Selected state shows the pause icon, otherwise the play icon
        val playPauseStateListDrawable = StateListDrawable().apply {
            // StateListDrawable uses the first state that matches, in the order added, so selected
            // comes before enabled. A selected and enabled button (PLAYING) shows pause, and a
            // selected but disabled one (LOADING) also shows pause.
            addState(intArrayOf(android.R.attr.state_selected), pauseIcon)
            addState(intArrayOf(android.R.attr.state_enabled), playIcon)
        }

        // Same state order as the icon drawable, so the oval background always changes together
        // with the icon.
        val playPauseBgStateListDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), pauseIconSelectedBackground)
            addState(intArrayOf(android.R.attr.state_enabled), playIconSelectedBackground)
        }

        mSoundControlView.setImageDrawable(playPauseStateListDrawable)
        mSoundControlView.setBackground(playPauseBgStateListDrawable)
    }

    /**
     * Any thumb position other than LEFT falls through to the right-hand view;
     * getVisibleThumbBackgroundView makes the same choice, so the image and its background stay on
     * one side.
     */
    fun getVisibleThumbView(uiParams: SoundGrenadineCellUIParameters): GBImageView {
        return if (uiParams.mThumbPosition === SettingsConstants.ThumbPosition.LEFT) {
            mThumbLeftView
        } else {
            mThumbRightView
        }
    }

    fun getVisibleThumbBackgroundView(uiParams: SoundGrenadineCellUIParameters): GBBackgroundViewV2 {
        return if (uiParams.mThumbPosition === SettingsConstants.ThumbPosition.LEFT) {
            mThumbLeftBackground
        } else {
            mThumbRightBackground
        }
    }

    /**
     * Sets the border colour, size and outline shape on the cell background together, so the
     * border follows the configured shape.
     */
    private fun applyBorderColor(uiParams: SoundGrenadineCellUIParameters) {
        mCellBackground.setBorderColor(uiParams.mBorderColor)
        mCellBackground.setBorderSize(uiParams.mBorderSize)
        val shape = uiParams.mBackgroundShape
        mCellBackground.setSettingsShape(shape)
    }

    private fun applyComponentShape(uiParams: SoundGrenadineCellUIParameters) {
        val settingsShape = uiParams.mBackgroundShape
        mCellBackground.setSettingsShape(settingsShape)
    }

    /**
     * The spacing is top padding on the outer layout, so each row's gap is above it, and the
     * padding set earlier on the inner content is not touched.
     */
    fun applyCellSpacing(cellSpacing: Int) {
        setPadding(0, cellSpacing, 0, 0)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden separator takes no height.
     */
    fun showSeparator(showSeparator: Boolean) {
        mCellSeparator.visibility = if (showSeparator) VISIBLE else GONE
    }

    /**
     * Maps player status to button state. PLAYING gives selected and enabled, so the pause icon
     * shows and the accessibility label says pause. PAUSED and STOPPED both give unselected and
     * enabled, with the play icon and label. LOADING leaves the label as it was. Any other status
     * changes nothing.
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus) {
        when (playerStatus) {
            PlayerStatus.PLAYING -> {
                mSoundControlView.isSelected = true
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }
            PlayerStatus.PAUSED -> {
                mSoundControlView.isSelected = false
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            // Selected keeps the pause icon showing while loading, and disabled stops the button
            // from taking taps until the status changes.
            PlayerStatus.LOADING -> {
                mSoundControlView.isSelected = true
                mSoundControlView.isEnabled = false
            }
            PlayerStatus.STOPPED -> {
                mSoundControlView.isSelected = false
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPlayButton()

            }
            else -> {
            }
        }

    }

    /**
     * The cell's shadow uses the same shape as its background, so the shadow outline matches the
     * border.
     */
    private fun applyShadowOnCell(uiParams: SoundGrenadineCellUIParameters) {
        val shadow = uiParams.mShadow
        val shape = uiParams.mBackgroundShape
        mCellBackground.setSettingsShadow(shadow, shape)
    }

    /**
     * Puts the row's background shape and shadow on the visible thumbnail's background and turns
     * on clipping to its child, so the thumbnail and its shadow share one outline.
     */
    private fun applyShadowOnThumb(uiParams: SoundGrenadineCellUIParameters) {
        val thumbBackgroundView = getVisibleThumbBackgroundView(uiParams)
        thumbBackgroundView.setShouldClipOnChild(true)
        val shape = uiParams.mBackgroundShape
        thumbBackgroundView.setSettingsShape(shape)
        val shadow = uiParams.mShadow
        thumbBackgroundView.setSettingsShadow(shadow, shape)
    }

    /**
     * Changes only alpha, dimming the button and timer to 20%, and leaves the enabled state set by
     * updateSoundControlIcon as it was.
     */
    fun setSoundControlEnabled(enabled: Boolean) {
        val alpha = if (enabled) 1.0f else 0.2f
        mSoundControlView.alpha = alpha
        mTimerView.alpha = alpha
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clipping is turned off on the content's ancestors only once the view is attached,
        // because the parent chain, including the list container, exists only from then on. This
        // lets shadows drawn outside the cell's bounds show.
        GBUiUtils.setAllParentsClips(mCellContent, false)

    }

    /**
     * Style values for one list section, filled from Settings by generateParameters and then read
     * by initUI and the toolbar. The setters are private, so values can only change by
     * regenerating the object.
     */
    open class SoundGrenadineCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowInfosBottom = true
            private set
        var mShowInfosBottom2 = true
            private set

        var mTimerFont = GBSettingsFont()
            private set

        var mPlayIconColor = GBUIColor()
            private set
        var mPlayIconBackgroundColor = GBUIColor()
            private set

        var mPauseIconColor = GBUIColor()
            private set
        var mPauseIconBackgroundColor = GBUIColor()
            private set

        var mActionIconSelectedColor = GBUIColor()
            private set
        var mActionIconColor = GBUIColor()
            private set

        var mShowToolbar = true
            private set

        /**
         * The base class fills the shared fields first, and this method then overwrites the
         * divider colour, text font and border values with this section's settings. It returns the
         * same object for chaining.
         */
        override fun generateParameters(sectionId: String): SoundGrenadineCellUIParameters {
            super.generateParameters(sectionId)
            mDividerColor = Settings.getGbsettingsSectionsSeparatorColor(sectionId)

            mShowInfosBottom = Settings.getGbsettingsSectionsInfosBottomenabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)

            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mTimerFont = Settings.getGbsettingsSectionsTimerFont(sectionId)
            mPlayIconColor = GBUIColor(Settings.getGbsettingsSectionsPlayIconColor(sectionId))
            // A transparent play icon colour falls back to the section background colour, so the
            // icon never becomes invisible just because it was left unset; the pause colour below
            // does the same.
            if (mPlayIconColor.isTransparent) {
                mPlayIconColor = GBUIColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
            }

            mPlayIconBackgroundColor = GBUIColor(Settings.getGbsettingsSectionsPlayIconBackgroundColor(sectionId))

            mPauseIconColor = GBUIColor(Settings.getGbsettingsSectionsPauseIconColor(sectionId))
            if (mPauseIconColor.isTransparent) {
                mPauseIconColor = GBUIColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
            }
            mPauseIconBackgroundColor = GBUIColor(Settings.getGbsettingsSectionsPauseIconBackgroundColor(sectionId))

            mActionIconSelectedColor = GBUIColor(Settings.getGbsettingsSectionsActionIconSelectedColor(sectionId))
            mActionIconColor = GBUIColor(Settings.getGbsettingsSectionsActionIconColor(sectionId))

            // The placeholder thumbnail is built from the section's thumbnail-background setting.
            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))

            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, true)

            return this
        }

    }
}
