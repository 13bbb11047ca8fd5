/*
 * Builds a video card cell for the immersive card banner. It inflates its content layout into the
 * inherited content container, binds the child views in findViews, then styles them in initUI. The
 * nested parameters class supplies the styling values, which generateWidgetParameters reads from
 * per-widget settings. The cell's size comes from the screen width minus the configured margins,
 * and updatePlayIconAndDurationPosition stacks the duration badge under the play icon once the
 * layout has been measured. The lateinit views must be bound by findViews before initUI or any
 * positioning call, or Kotlin throws on first access.
 */
package com.obvizo.v2.core.widgets.content.videos.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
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
import com.obvizo.v2.core.widgets.WidgetsSettings

class WVideoImmersiveCardBannerCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WImmersiveCardBannerCell<WVideoImmersiveCardBannerCell.WVideoImmersiveCardBannerCellUIParameters>(context, attrs, defStyleAttr) {

    /**
     * Layout resource inflated into mContentContainer by the init block; its ids are the ones
     * findViews looks up.
     */
    private val ID = R.layout.widget_video_immersive_card_banner_cell_content

    /**
     * All ten view fields are set only in findViews; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottom1View: GBTextView
    lateinit var mBottomContainer: GBLinearLayout
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mToolbarView: CommonGrenadineListToolbar
    lateinit var mContainerPlayIconDuration: GBConstraintLayout
    lateinit var mPlayIcon: GBImageView
    lateinit var mDuration: GBTextView

    init {
        // Content container takes the full height of the cell
        mContentContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // attachToRoot is true, so the inflated views become children of mContentContainer and
        // findViewById on this cell can reach them.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
    }

    override fun findViews() {

        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mTitleView = findViewById(R.id.immersive_cell_title)
        mInfosBottom1View = findViewById(R.id.immersive_cell_infosBottom1)
        mBottomContainer = findViewById(R.id.immersive_cell_bottom_container)
        mAuthorAvatarView = findViewById(R.id.immersive_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.immersive_cell_author_name_and_infosBottom2)
        mToolbarView = findViewById(R.id.immersive_cell_toolbar)
        mContainerPlayIconDuration = findViewById(R.id.immersive_cell_container_play_duration)
        mPlayIcon = findViewById(R.id.immersive_cell_play_icon)
        mDuration = findViewById(R.id.immersive_cell_duration)

    }

    override fun initUI(uiParameters: WVideoImmersiveCardBannerCellUIParameters) {
        // The base styling is applied first; the calls below then set up the video-specific views.
        super.initUI(uiParameters)

        initPlayIconDurationContainer(uiParameters)

        mContainerPlayIconDuration.setIsRtl(uiParameters.mIsRtl)

        // Duration badge background is black at 60% opacity, with a corner radius taken from the
        // background shape, passing false to getRadiusBasedOnType.
        mDuration.background = UiUtils.createRectangleBackground(UiUtils.addOpacity(Color.BLACK, 0.6F), uiParameters.mBackgroundShape.getRadiusBasedOnType(false))

        // Oval backdrop behind the play icon, using the colour and opacity from the settings node,
        // or the builder defaults of black at 0.5 when the node gives none.
        val playIconBackground = UiUtils.createOvalBackground(UiUtils.addOpacity(uiParameters.mPlayIconBackground.color, uiParameters.mPlayIconBackground.opacity))

        val playIconDrawable = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParameters.mPlayIconColor)

        mPlayIcon.setImageDrawable(playIconDrawable)

        mPlayIcon.background = playIconBackground

        mInfosTopView.setIsRtl(uiParameters.mIsRtl)
        mInfosTopView.setGBSettingsFont(uiParameters.mInfosFont)
        mInfosTopView.maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()

        mTitleView.initWidgetUI(uiParameters.mWidgetId)
        mTitleView.titleView.setGBSettingsFont(uiParameters.mTitleFont)
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END
        // Title height depends on the global mode: 5 lines in Big and Medium, 3 in Small. Text
        // past the limit is ellipsized at the end.
        mTitleView.titleView.maxLines = when(ImmersiveCardBannerLinesLimits.mCurrentMode){
            ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode.ModeBig -> 5
            ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode.ModeMedium -> 5
            ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode.ModeSmall -> 3
        }

        mInfosBottom1View.setIsRtl(uiParameters.mIsRtl)
        mInfosBottom1View.setGBSettingsFont(uiParameters.mSubtitleFont)
        mInfosBottom1View.maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()

        mBottomContainer.setIsRtl(uiParameters.mIsRtl)

        // The avatar stays only when both the avatar setting and the show-author flag are true;
        // this branch only ever hides it.
        if (!uiParameters.mAuthorAvatarEnabled || !uiParameters.mShowAuthor) {
            mAuthorAvatarView.visibility = View.GONE
        }

        mAuthorNameAndInfosBottom2View.setIsRtl(uiParameters.mIsRtl)

        // The toolbar gets its own params object keyed by section id, carrying the RTL flag and
        // the normal and selected icon colours.
        val uiToolbarParams = CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId)
        uiToolbarParams.setRTL(uiParameters.mIsRtl)
        uiToolbarParams.setActionIconColor(uiParameters.mActionIconColor)
        uiToolbarParams.setActionIconSelectedColor(uiParameters.mActionIconSelectedColor)
        mToolbarView.initUI(uiToolbarParams)

        // GONE removes the toolbar from layout entirely, so the bottom content takes its space.
        mToolbarView.visibility = if (uiParameters.mShowToolbar) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    /*
    * Update the position of play icon and duration
    */
    fun updatePlayIconAndDurationPosition() {

        val padding = resources.getDimensionPixelSize(R.dimen.common_gutter)
        val top = resources.getDimensionPixelSize(R.dimen.video_widget_immersive_card_play_icon_margin_top)

        // Assumes the icon's parent hands out MarginLayoutParams; any other type fails this cast.
        val layoutParams = mPlayIcon.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin is set, which pins the icon at a fixed distance from the top.
        layoutParams.setMargins(0, top, 0, 0)
        mPlayIcon.layoutParams = layoutParams

        // The icon height is only known after measuring, so the duration margin waits for the next
        // pre-draw. For example, top 40, icon height 48 and gutter 16 give a duration top margin
        // of 104.
        this.doOnPreDraw {
            // Place the duration below the play icon once it is measured
            val durationLayoutParams = mDuration.layoutParams as ViewGroup.MarginLayoutParams
            durationLayoutParams.setMargins(0, top + mPlayIcon.height + padding, 0, 0)
            mDuration.layoutParams = durationLayoutParams
        }
    }

    /*
     * Set play icon visibility
     */
    internal fun setPlayVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden icon also frees its layout space.
        mPlayIcon.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /*
     * Init play icon visibility
     */
    private fun initPlayIconDurationContainer(uiParameters: WVideoImmersiveCardBannerCellUIParameters) {

        // Visibility follows the mShowPlayIcon flag directly, and the duration below follows
        // mShowDuration the same way.
        if (uiParameters.mShowPlayIcon) {
            setPlayVisibility(true)
        } else {
            setPlayVisibility(false)
        }
        mDuration.visibility = if (uiParameters.mShowDuration) View.VISIBLE else View.GONE

    }

    /**
     * Width is 59% of the screen width after the side margins. For example, 1080 − 16 − 16 = 1048,
     * and 1048 × 0.59 = 618.32, which truncates to 618.
     */
    override fun getCellWidth(): Int {
        val screenWidth = (UiUtils.getScreenWidth(context) - uiParameters.mMarginLeft
                - uiParameters.mMarginRight)
        return (screenWidth * .59).toInt()
    }

    override fun getCellHeight(): Int {
        // Height keeps a 1.78 ratio to the width. For example, 618 × 1.78 = 1100.04, which
        // truncates to 1100.
        return (getCellWidth() * 1.78).toInt()
    }

    /**
     * Every property has a private setter, so values change only inside generateWidgetParameters.
     * Until that runs, they keep the defaults declared here.
     */
    class WVideoImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams() {

        var mAuthorFont = GBSettingsFont()
            private set
        var mAuthorAvatarEnabled: Boolean = false
            private set
        var mInfosTopEnabled: Boolean = false
            private set
        var mInfosTopTemplate: String = ""
            private set
        var mInfosBottom1Enabled: Boolean = false
            private set
        var mInfosBottom1Template: String = ""
            private set
        var mInfosBottom2Enabled: Boolean = false
            private set
        var mInfosBottom2Template: String = ""
            private set
        var mShowAuthor: Boolean = false
            private set

        /**
         * Duration and play icon default to shown and the icon to white, unlike the boolean flags
         * above, which default to false.
         */
        var mShowDuration = true
            private set
        var mShowPlayIcon = true
            private set
        var mPlayIconColor = Color.WHITE
            private set
        var mPlayIconBackground = GBSettingsBackground()
            private set

        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams {
            // Base-class values are filled first, then the video-specific ones are read from the
            // settings for the same widget id.
            super.generateWidgetParameters(sectionId, widgetId)

            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardAuthorfont(widgetId)

            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)

            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)

            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)

            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)
            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)

            mShowDuration = WidgetsSettings.getGbsettingsWidgetsShowduration(widgetId)
            mShowPlayIcon = WidgetsSettings.getGbsettingsWidgetsShowplayicon(widgetId)
            // A stored colour of 0 is treated as unset and replaced with white.
            mPlayIconColor = WidgetsSettings.getGbsettingsWidgetsPlayiconColor(widgetId).fallbackPlayIconColor()
            // Builder defaults apply to the play icon backdrop: black, 0.5 opacity and a blur
            // transparency effect.
            mPlayIconBackground = GBSettingsBackground.Builder(WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundNode(widgetId))
                    .setDefaultColor(Color.BLACK)
                    .setDefaultOpacity(.5F)
                    .setDefaultTransparencyEffect(GBSettingsBackground.TransparencyEffectType.BLUR)
                    .build()

            // Returns this same instance, typed as the base parameters class.
            return this

        }

        /**
         * Maps 0 to Color.WHITE and leaves every other colour value as it is.
         */
        private fun Int.fallbackPlayIconColor(): Int = if (this == 0) Color.WHITE else this
    }


}
