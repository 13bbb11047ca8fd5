/*
 * Renders one podcast card in an immersive banner. It inflates its own layout into the base cell's
 * content container, binds the child views, and styles them from per-widget settings.
 * WPodcastImmersiveCardBannerCellUIParameters first lets the base class fill the shared fields,
 * then reads this card's fonts, colors, flags and play/pause backgrounds. initUI applies those
 * values to the views. The duration pill gets state-list drawables, so later calls to
 * updateSoundControlIcon only flip the selected and enabled flags to switch between play and pause
 * looks. The lateinit view fields are assigned only in findViews, so that must run before initUI
 * or either update method touches them.
 */
package com.obvizo.v2.core.widgets.content.podcast.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings

/**
 * The type argument ties initUI to the podcast parameters below, so it can read the author, info
 * and play/pause fields without casting.
 */
class WPodcastImmersiveCardBannerCell : WImmersiveCardBannerCell<WPodcastImmersiveCardBannerCell.WPodcastImmersiveCardBannerCellUIParameters> {

    /**
     * This layout is inflated into mContentContainer by the three-argument constructor, not set as
     * this view's own content.
     */
    private val ID = R.layout.widget_podcast_immersive_card_banner_cell

    lateinit var mDurationContainer: LinearLayout
    lateinit var mDurationPlayIcon: GBImageView
    lateinit var mDuration: GBTextView
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottom1View: GBTextView
    lateinit var mBottomContainer: GBLinearLayout
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mToolbarView: CommonGrenadineListToolbar

    /**
     * Every setter is private, so values change only through generateWidgetParameters. Until then
     * the defaults apply: all flags off except mShowDuration, white icons, empty templates and
     * default font and backgrounds.
     */
    class WPodcastImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams() {
        var mInfosTopEnabled = false
            private set
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set
        var mInfosBottom1Enabled = false
            private set
        var mInfosBottom2Enabled = false
            private set
        var mInfosTopTemplate: String = ""
            private set
        var mInfosBottom1Template: String = ""
            private set
        var mInfosBottom2Template: String = ""
            private set
        var mShowAuthor = false
            private set
        var mAuthorAvatarEnabled = false
            private set
        var mShowDuration = true
            private set
        var mPlayIconColor = Color.WHITE
            private set
        var mPauseIconColor = Color.WHITE
            private set
        var mPlayBackground: GBSettingsBackground = GBSettingsBackground()
            private set
        var mPauseBackground: GBSettingsBackground = GBSettingsBackground()
            private set

        /**
         * Calls super first so the shared base fields are filled. It then overwrites the info,
         * title, subtitle, text and action-color fields with the immersive-card values for the
         * same widgetId. It returns this for chaining.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mInfosFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardInfosfont(widgetId)
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardTitlefont(widgetId)
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardSubtitlefont(widgetId)
            mTextFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardTextfont(widgetId)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardAuthorfont(widgetId)
            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(widgetId)
            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)
            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)
            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)
            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)
            mShowDuration = WidgetsSettings.getGbsettingsWidgetsShowduration(widgetId)
            mPlayIconColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardPlayiconColor(widgetId)
            mPauseIconColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardPauseiconColor(widgetId)
            mPlayBackground = WidgetsSettings.getGbsettingsWidgetsImmersivecardPlayiconBackground(widgetId)
            mPauseBackground = WidgetsSettings.getGbsettingsWidgetsImmersivecardPauseiconBackground(widgetId)
            return this

        }
    }

    /**
     * Both short constructors delegate down to the three-argument one, so the layout is inflated
     * exactly once whichever constructor is used.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With attachToRoot set to true, the layout's children become children of
        // mContentContainer. This depends on the superclass constructor having already set that
        // container up.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
    }

    override fun findViews() {
        mDurationContainer = findViewById(R.id.immersive_cell_duration_container)
        mDurationPlayIcon = findViewById(R.id.immersive_cell_duration_play_icon)
        mDuration = findViewById(R.id.immersive_cell_duration)
        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mTitleView = findViewById(R.id.immersive_cell_title)
        mInfosBottom1View = findViewById(R.id.immersive_cell_infosBottom1)
        mBottomContainer = findViewById(R.id.immersive_cell_bottom_container)
        mAuthorAvatarView = findViewById(R.id.immersive_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.immersive_cell_author_name_and_infosBottom2)
        mToolbarView = findViewById(R.id.immersive_cell_toolbar)
    }

    /**
     * Does not reset visibilities it does not own. Calling it twice with different parameters can
     * leave the avatar hidden from the first call.
     */
    override fun initUI(uiParameters: WPodcastImmersiveCardBannerCellUIParameters) {
        super.initUI(uiParameters)

        val playIcon = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParameters.mPlayIconColor)
        val pauseIcon = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParameters.mPauseIconColor)

        // For ROUND shapes, Float.MAX_VALUE.toInt() saturates to Int.MAX_VALUE (2147483647). That
        // radius is far larger than the pill, so its ends come out fully rounded. Other shapes use
        // the shape's own radius.
        val cornerRadius = if (uiParameters.mBackgroundShape.type == GBUIShape.ShapeType.ROUND) Float.MAX_VALUE.toInt() else uiParameters.mBackgroundShape.getRadiusBasedOnType(false)
        // Each background color has its configured opacity folded into the color before the
        // rectangle is built. Play and pause share the same corner radius.
        val playBackground: GradientDrawable? = UiUtils.createRectangleBackground(
            UiUtils.addOpacity(uiParameters.mPlayBackground.color, uiParameters.mPlayBackground.opacity),
            cornerRadius
        )
        val pauseBackground: GradientDrawable? = UiUtils.createRectangleBackground(
            UiUtils.addOpacity(uiParameters.mPauseBackground.color, uiParameters.mPauseBackground.opacity),
            cornerRadius
        )

        // Selected state shows the pause look, otherwise the play look
        val playStateDrawable = StateListDrawable()
        // StateListDrawable picks the first entry whose states match, so selected must be added
        // before enabled. A view that is both selected and enabled shows pause. A view that is
        // neither matches no entry and shows nothing.
        playStateDrawable.addState(intArrayOf(android.R.attr.state_selected), pauseIcon)
        playStateDrawable.addState(intArrayOf(android.R.attr.state_enabled), playIcon)

        // Uses the same state order as the icon. updateSoundControlIcon sets identical flags on
        // the icon and its container, so the glyph and the pill colour change together.
        val backgroundStateDrawable = StateListDrawable()
        backgroundStateDrawable.addState(intArrayOf(android.R.attr.state_selected), pauseBackground)
        backgroundStateDrawable.addState(intArrayOf(android.R.attr.state_enabled), playBackground)

        mDurationPlayIcon.setImageDrawable(playStateDrawable)
        mDurationContainer.background = backgroundStateDrawable
        // Only the duration text is hidden. The play icon and its pill stay visible when
        // mShowDuration is false.
        mDuration.visibility = if (uiParameters.mShowDuration) View.VISIBLE else View.GONE

        mInfosTopView.setIsRtl(uiParameters.mIsRtl)
        mInfosTopView.setGBSettingsFont(uiParameters.mInfosFont)
        // Line limits come from the shared ImmersiveCardBannerLinesLimits helpers, not from the
        // widget settings.
        mInfosTopView.setMaxLines(ImmersiveCardBannerLinesLimits.infoTopLines())

        mTitleView.initWidgetUI(uiParameters.mWidgetId)
        // The title font and line limit are set after initWidgetUI, so they apply over anything
        // that call sets on titleView.
        mTitleView.titleView.setGBSettingsFont(uiParameters.mTitleFont)
        mTitleView.titleView.setMaxLines(ImmersiveCardBannerLinesLimits.titleLines())
        mTitleView.titleView.setEllipsize(TextUtils.TruncateAt.END)

        mInfosBottom1View.setIsRtl(uiParameters.mIsRtl)
        // The first bottom info line uses the subtitle font, while the top line uses the infos
        // font.
        mInfosBottom1View.setGBSettingsFont(uiParameters.mSubtitleFont)
        mInfosBottom1View.setMaxLines(ImmersiveCardBannerLinesLimits.infoBottom1Lines())

        mBottomContainer.setIsRtl(uiParameters.mIsRtl)
        // The avatar shows only when both flags are true. For example, mShowAuthor true with
        // mAuthorAvatarEnabled false still hides it. Nothing here sets it back to VISIBLE.
        if (!uiParameters.mAuthorAvatarEnabled || !uiParameters.mShowAuthor) {
            mAuthorAvatarView.visibility = GONE
        }
        mAuthorNameAndInfosBottom2View.setIsRtl(uiParameters.mIsRtl)

        // The toolbar is configured from the section id plus the RTL flag and action colours, even
        // when mShowToolbar hides it just below.
        mToolbarView.initUI(CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId).apply {
            isRTL = uiParameters.mIsRtl
            actionIconColor = uiParameters.mActionIconColor
            actionIconSelectedColor = uiParameters.mActionIconSelectedColor
        })
        mToolbarView.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE

    }

    /**
     * PLAYING is selected and enabled, so it shows pause. PAUSED and STOPPED are unselected and
     * enabled, so they show play. LOADING is selected but disabled; selected is still the first
     * match, so the pause look stays. A null or any other status leaves the flags as they were.
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus?) {
        when (playerStatus) {
            PlayerStatus.PLAYING -> {
                mDurationPlayIcon.setSelected(true)
                mDurationPlayIcon.setEnabled(true)
                mDurationContainer.setSelected(true)
                mDurationContainer.setEnabled(true)
            }

            PlayerStatus.PAUSED, PlayerStatus.STOPPED -> {
                mDurationPlayIcon.setSelected(false)
                mDurationPlayIcon.setEnabled(true)
                mDurationContainer.setSelected(false)
                mDurationContainer.setEnabled(true)
            }

            PlayerStatus.LOADING -> {
                mDurationPlayIcon.setSelected(true)
                mDurationPlayIcon.setEnabled(false)
                mDurationContainer.setSelected(true)
                mDurationContainer.setEnabled(false)
            }
            else -> {}
        }
    }

    /**
     * Enabled shows at full opacity; disabled dims to 0.2. Only the duration text and icon change:
     * the pill background keeps its alpha, and no enabled or click state is changed.
     */
    fun setSoundControlEnabled(enabled: Boolean) {
        val alpha: Float = if (enabled) 1.0f else 0.2f
        mDuration.alpha = alpha
        mDurationPlayIcon.alpha = alpha
    }
}
