/*
 * A podcast list cell that shows a thumbnail on the left or right, a title, two info lines, a
 * play/pause button with a timer, a toolbar and a separator. The nested parameters class reads one
 * widget's settings in generateWidgetParameters, and initUI applies them to the child views that
 * findViews looks up from the inflated layout. The lateinit view fields can only be used after
 * findViews has run. The play button's icon and background are state lists, so
 * updateSoundControlIcon only flips the selected and enabled flags to switch between the play and
 * pause looks. The apply overrides set shape, border, shadow and parent clipping from the same
 * parameters.
 */
package com.obvizo.v2.core.widgets.content.podcast.views

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class WPodcastListGrenadinePlayCell: WidgetGrenadineCommonCell<WPodcastListGrenadinePlayCell.WPodcastTypeClassicPlayUIParameters> {

    /**
     * Holds this cell type's own settings on top of the shared grenadine widget parameters, all
     * read per widget from WidgetsSettings.
     */
    class WPodcastTypeClassicPlayUIParameters: GrenadineWidgetUIParams() {

        /**
         * Every field has a private setter, so only generateWidgetParameters can fill it and other
         * code only reads it.
         */
        var mTimerfont: GBSettingsFont = GBSettingsFont()
            private set
        var mPlayiconBackgroundcolor: Int = 0
            private set
        var mPlayiconColor: Int = 0
            private set
        var mPauseiconBackgroundcolor: Int = 0
            private set
        var mPauseiconColor: Int = 0
            private set
        var mActionSelectedcolor: Int = 0
            private set
        var mActionColor: Int = 0
            private set
        var mShowInfosBottom: Boolean = true
            private set
        var mShowInfosBottom2: Boolean = true
            private set
        var mShowToolbar: Boolean = true
            private set
        var mInfosBottomTemplate: String = ""
            private set
        var mInfosBottom2Template: String = ""
            private set

        override fun generateWidgetParameters(sectionId: String?,
                                              widgetId: String?
        ): GrenadineWidgetUIParams {

            // The base parameters are built first, because the values below are read with
            // mWidgetId, and fallbackIconColor reads mCellBackgroundColor and
            // mWidgetBackgroundColor.
            super.generateWidgetParameters(sectionId, widgetId)

            mTimerfont = WidgetsSettings.getGbsettingsWidgetsTimerfont(mWidgetId)

            mPlayiconBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundcolor(mWidgetId)
            // Only the two icon colours get the fallback. The background and action colours are
            // kept as stored, even when they are 0.
            mPlayiconColor = fallbackIconColor(WidgetsSettings.getGbsettingsWidgetsPlayiconColor(mWidgetId))
            mPauseiconBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsPauseiconBackgroundcolor(mWidgetId)
            mPauseiconColor = fallbackIconColor(WidgetsSettings.getGbsettingsWidgetsPauseiconColor(mWidgetId))
            mActionSelectedcolor = WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(mWidgetId)
            mActionColor = WidgetsSettings.getGbsettingsWidgetsActioniconColor(mWidgetId)
            mShowInfosBottom = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(mWidgetId)
            mShowInfosBottom2 = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(mWidgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(mWidgetId)
            mInfosBottomTemplate = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(mWidgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(mWidgetId)

            return this
        }

        /**
         * A colour of 0 counts as unset and falls back to a background colour. With the cell
         * background set, the cell background setting is used. Otherwise, with the widget
         * background set, the widget background setting is used. Otherwise the app background is
         * used. For example, color 0, mCellBackgroundColor 0 and a nonzero mWidgetBackgroundColor
         * gives the widget background colour. The fallback returns the stored setting value, not
         * the mCell/mWidget field.
         */
        private fun fallbackIconColor(color: Int) =
                if (color != 0) { color }
                else
                    if (mCellBackgroundColor == 0) {
                        if (mWidgetBackgroundColor == 0) {
                            Settings.getGbsettingsBackgroundcolor()
                        }
                        else {
                            WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId)
                        }
                    }
                    else {
                        WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(mWidgetId)
                    }
    }

    /**
     * Layout inflated into cellContent; its ids are the ones findViews looks up.
     */
    private val ID = R.layout.widget_podcast_type_classic_play_cell

    lateinit var mCellLeftThumbnailBkg: GBBackgroundViewV2
    lateinit var mCellLeftThumbnail: GBImageView
    lateinit var mCellRightThumbnailBkg: GBBackgroundViewV2
    lateinit var mCellRightThumbnail: GBImageView
    lateinit var mCellTitle: ItemTitleView
    lateinit var mCellInfos1: GBTextView
    lateinit var mCellInfos2: GBTextView
    lateinit var mCellPlayerIcon: GBImageView
    lateinit var mCellSoundTimer: GBTextView
    lateinit var mCellToolbar: CommonGrenadineListToolbar
    lateinit var mCellSeparator: View

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int):
            super(context, attrs, defStyleAttr) {

        // The layout is attached to cellContent, so its views become children of this cell and
        // findViewById in findViews can reach them.
        LayoutInflater.from(context).inflate(ID, cellContent, true)

    }

    constructor(
            context: Context,
            attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context): this(context, null)

    /**
     * Both thumbnail pairs are bound, but only the pair that matches mThumbPosition is used,
     * through the getVisible helpers.
     */
    override fun findViews() {

        mCellLeftThumbnailBkg = findViewById(R.id.cell_left_thumbnail_bkg)
        mCellLeftThumbnail = findViewById(R.id.cell_left_thumbnail)

        mCellRightThumbnailBkg = findViewById(R.id.cell_right_thumbnail_bkg)
        mCellRightThumbnail = findViewById(R.id.cell_right_thumbnail)

        mCellTitle = findViewById(R.id.cell_title)
        mCellInfos1 = findViewById(R.id.cell_infos1)
        mCellInfos2 = findViewById(R.id.cell_infos2)
        mCellPlayerIcon = findViewById(R.id.cell_player_icon)
        mCellSoundTimer = findViewById(R.id.cell_sound_timer)
        mCellToolbar = findViewById(R.id.cell_toolbar)
        mCellSeparator = findViewById(R.id.cell_separator)
    }

    override fun initUI(uiParameters: WPodcastTypeClassicPlayUIParameters) {
        super.initUI(uiParameters)

        // widget CellContent PADDING
        val cellContentPadding = uiParameters.cellPadding
        // One cellPadding value is applied to all four sides of cellContent.
        cellContent.setPadding(
            cellContentPadding,
            cellContentPadding,
            cellContentPadding,
            cellContentPadding
        )

        // Shape, visibility and clipping are set only on the background for the configured side.
        // The other side's background is left as the layout defines it.
        val visibleCellThumbBackground = getVisibleThumbBackgroundView(uiParameters)
        val widgetShape = WidgetsSettings.getGbsettingsWidgetsShape(uiParameters.mWidgetId)

        //widget ThumbBackground SHAPE

        visibleCellThumbBackground.settingsShape = widgetShape

        //widget Thumb Visibility
        visibleCellThumbBackground.visibility = if (uiParameters.mShowThumb) View.VISIBLE else View.GONE
        // Clips the thumbnail child to the background shape set just above.
        visibleCellThumbBackground.setShouldClipOnChild(true)

        //widget Title SETTINGS
        mCellTitle.initWidgetUI(uiParameters.mWidgetId)
        mCellTitle.titleView.gbSettingsFont = uiParameters.mTitleFont

        //widget infos1 SETTINGS
        mCellInfos1.apply {
            setIsRtl(uiParameters.mIsRtl)
            gbSettingsFont = uiParameters.mSubtitleFont
            visibility = if (uiParameters.mShowInfosBottom) View.VISIBLE else View.GONE
        }


        //widget infos2 SETTINGS
        mCellInfos2.apply {
            setIsRtl(uiParameters.mIsRtl)
            gbSettingsFont = uiParameters.mTextFont
            visibility = if (uiParameters.mShowInfosBottom2) View.VISIBLE else View.GONE
        }

        //widget player_control button SETTINGS
        val playBackground = UiUtils.createOvalBackground(uiParameters.mPlayiconBackgroundcolor)
        val pauseBackground = UiUtils.createOvalBackground(uiParameters.mPauseiconBackgroundcolor)
        // The vector icons are tinted with the icon colours, which may come from the background
        // fallback when unset.
        val playIcon = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParameters.mPlayiconColor)
        val pauseIcon = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParameters.mPauseiconColor)

        // StateListDrawable uses the first state that matches, in the order added, so selected is
        // checked before enabled. Selected shows the pause icon. Not selected but enabled shows
        // play. With neither flag set, no state matches.
        val playImgStates = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), pauseIcon)
            addState(intArrayOf(android.R.attr.state_enabled), playIcon)
        }

        mCellPlayerIcon.setImageDrawable(playImgStates)


        // The background list uses the same order, so icon and background always switch together.
        val playBgStates = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), pauseBackground)
            addState(intArrayOf(android.R.attr.state_enabled), playBackground)
        }

        mCellPlayerIcon.background = playBgStates


        //widget sound_timer SETTINGS
        mCellSoundTimer.gbSettingsFont = uiParameters.mTimerfont

        //widget toolbar SETTINGS
        mCellToolbar.initUI(
                CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId)
                        .apply {
                            isRTL = uiParameters.mIsRtl
                            actionIconColor = uiParameters.mActionColor
                            actionIconSelectedColor = uiParameters.mActionSelectedcolor
                        })

        // The toolbar is configured even when it is hidden, so only its visibility depends on
        // mShowToolbar.
        mCellToolbar.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE

        //widget separator SETTINGS
        mCellSeparator.setBackgroundColor(uiParameters.mDividerColor)


    }

    /**
     * Any position other than LEFT, including one not set, picks the right-hand thumbnail.
     */
    fun getVisibleThumbView(uiParams: WPodcastTypeClassicPlayUIParameters): GBImageView {
        return if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ) { mCellLeftThumbnail } else { mCellRightThumbnail }
    }


    fun getVisibleThumbBackgroundView(uiParams: WPodcastTypeClassicPlayUIParameters): GBBackgroundViewV2 {
        return if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ) { mCellLeftThumbnailBkg } else { mCellRightThumbnailBkg }
    }

    /**
     * Maps player status onto the flags read by the state lists in initUI. PLAYING sets selected,
     * which shows pause. PAUSED or STOPPED clears selected, which shows play. LOADING sets
     * selected and clears enabled, so the pause look still shows, from the selected state, while
     * the view is disabled. A null or unlisted status leaves the icon as it was.
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus?) {
        when (playerStatus) {
            PlayerStatus.PLAYING -> {
                mCellPlayerIcon.isSelected = true
                mCellPlayerIcon.isEnabled = true
            }

            PlayerStatus.PAUSED, PlayerStatus.STOPPED -> {
                mCellPlayerIcon.isSelected = false
                mCellPlayerIcon.isEnabled = true
            }

            PlayerStatus.LOADING -> {
                mCellPlayerIcon.isSelected = true
                mCellPlayerIcon.isEnabled = false
            }

            else -> {}
        }
    }

    /**
     * With shapeOnCell the cell gets a fresh default shape info; otherwise it gets none. The
     * widget's mBackgroundShape is passed either way.
     */
    override fun applyShape() {
        val cellShape = if (uiParameters.shapeOnCell) {
            GBBackgroundShapeInfo()
        } else {
            GBBackgroundShapeInfo.asNoShape
        }

        manageCellShape(uiParameters.mBackgroundShape, cellShape)
    }

    override fun applyBorder() {
        manageCellBorder(uiParameters.cellBorder)
    }

    /**
     * Both shadow views are cleared first, so calling this again after a settings change does not
     * leave an old shadow behind. If shadowOnCell and shadowOnThumb are both true, only the cell
     * gets the shadow, because the cell branch is checked first.
     */
    override fun applyShadow() {

        //reseting shadows
        cellBackgroundView.setVirtualShadow(null)
        // Only the thumbnail background on the current side is cleared. After a change of
        // mThumbPosition, the other side's shadow is not reset here.
        getVisibleThumbBackgroundView(uiParameters).setVirtualShadow(null)

        // A null mShadow or a disabled one leaves both views without a shadow.
        if(uiParameters.mShadow?.isEnabled == true) {
            if (uiParameters.shadowOnCell) {
                manageCellShadow(uiParameters.mShadow, uiParameters.mBackgroundShape)
            }
            else if (uiParameters.shadowOnThumb) {
                getVisibleThumbBackgroundView(uiParameters).apply {
                    // The thumbnail shadow follows mThumbShape rather than the cell's background
                    // shape.
                    setSettingsShadow(uiParameters.mShadow, uiParameters.mThumbShape)
                }
            }
        }
    }


    fun setSoundControlEnabled(enabled: Boolean) {

        // When disabled, the timer and play button are dimmed to 20% opacity. They still take
        // touches, since only alpha changes.
        val soundControlAlpha = if (enabled) 1.0f else 0.2f

        mCellSoundTimer.alpha = soundControlAlpha
        mCellPlayerIcon.alpha = soundControlAlpha
    }

    /**
     * The stop view is the cell's parent when that is a View, otherwise the cell itself, because
     * parent may be null or a ViewParent that is not a View.
     */
    override fun applyParentsClips() {
        GBUiUtils.setParentsClipsUntil(
            cellContent,
            false,
            this@WPodcastListGrenadinePlayCell.parent as? View ?: this@WPodcastListGrenadinePlayCell
        )
    }
}
