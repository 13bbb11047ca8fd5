/*
 * Builds one video card for a visual cards widget. The constructor inflates the card's content
 * layout into the container provided by the base cell. findViews then binds the text, avatar and
 * toolbar views, and creates the play icon and the duration label in code. initUI styles all of
 * them from a WVideoVisualCardsCellUIParameters object. That object must already have been filled
 * by generateWidgetParameters from the widget's settings. findViews has to run before initUI,
 * because initUI reads the lateinit fields. The play icon and duration views are then placed over
 * the slideshow's root container, not inside the inflated layout.
 */
package com.obvizo.v2.core.widgets.content.videos.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.common.views.grenadine.visual.VisualCardsLinesLimits
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell2
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings

class WVideoVisualCardsCell : WVisualGrenadineCell2<WVideoVisualCardsCell.WVideoVisualCardsCellUIParameters> {
    /**
     * Layout resource inflated into the base cell's content container. The views looked up in
     * findViews come from it.
     */
    private val ID = R.layout.widget_video_visual_cards_cell_content

    /**
     * Reading any of these lateinit views before findViews assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottom1View: GBTextView
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mToolbarView: CommonGrenadineListToolbar
    lateinit var mPlayIcon: GBImageView
    lateinit var mDuration: GBTextView


    /**
     * Delegates with no attributes. The chain ends in the three-argument constructor, which does
     * the inflation.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the inflated views become children of the content container
        // right away and findViewById can reach them.
        LayoutInflater.from(context).inflate(ID, getMContentContainer(), true)

        // Stretches the cell to its parent's full height by changing the layout params it already
        // holds.
        layoutParams.height = LayoutParams.MATCH_PARENT

    }

    override fun findViews() {
        mInfosTopView = findViewById(R.id.visual_cell_infosTop)
        mTitleView = findViewById(R.id.visual_cell_title)
        mInfosBottom1View = findViewById(R.id.visual_cell_infosBottom1)
        mAuthorAvatarView = findViewById(R.id.visual_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.visual_cell_author_name_and_infosBottom2)
        mToolbarView = findViewById(R.id.visual_cell_toolbar)
        // Play icon and duration are created here and attached to the slideshow container later
        mPlayIcon = GBImageView(context)
        mDuration = GBTextView(context)
    }

    override fun initUI(uiParameters: WVideoVisualCardsCellUIParameters) {
        // The base styling is applied first. The video-specific overlays and text settings below
        // are layered on top of it.
        super.initUI(uiParameters)

        // The oval background takes its colour and opacity from the play icon background settings.
        // It is built even when the icon ends up hidden.
        val playIconBackground: GradientDrawable = UiUtils.createOvalBackground(UiUtils.addOpacity(uiParameters.mPlayIconBackground.color, uiParameters.mPlayIconBackground.opacity))

        val playButton = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button),
                uiParameters.mPlayIconColor)

        // When the icon is hidden, initPlayIcon is skipped. The icon is then neither sized nor
        // attached to the slideshow container in this call.
        if (uiParameters.mShowPlayIcon) {
            mPlayIcon.visibility = View.VISIBLE
            mPlayIcon.setImageDrawable(playButton)
            mPlayIcon.background = playIconBackground
            initPlayIcon()
        } else {
            mPlayIcon.visibility = View.GONE
        }
        // The duration overlay follows the same pattern as the play icon: it is made visible, then
        // sized and attached by initDuration, or it is set GONE.
        if (uiParameters.mShowDuration) {
            mDuration.visibility = View.VISIBLE
            initDuration(uiParameters)
        } else {
            mDuration.visibility = View.GONE
        }

        mInfosTopView.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mInfosFont)
            // Line caps come from VisualCardsLinesLimits, so every visual card kind shares the
            // same limits.
            maxLines = VisualCardsLinesLimits.infoTopLines()
        }

        mTitleView.apply {
            initWidgetUI(uiParameters.mWidgetId)
            titleView.setGBSettingsFont(uiParameters.mTitleFont)
            titleView.maxLines = VisualCardsLinesLimits.titleLines()
            // Titles longer than the line cap are cut at the end with an ellipsis instead of
            // growing the card.
            titleView.ellipsize = TextUtils.TruncateAt.END
        }

        mInfosBottom1View.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mSubtitleFont)
            maxLines = VisualCardsLinesLimits.infoBottom1Lines()
        }

        // The bottom container is flipped together with its text children, so the avatar and the
        // name line swap sides in RTL.
        findViewById<GBLinearLayout>(R.id.visual_cell_bottom_container).setIsRtl(uiParameters.mIsRtl)

        // The avatar is hidden unless both flags are true. For example, enabled=true with
        // showAuthor=false gives GONE. When both are true, this step leaves visibility as it
        // already is.
        if (!uiParameters.mAuthorAvatarEnabled || !uiParameters.mShowAuthor) {
            mAuthorAvatarView.visibility = View.GONE
        }

        mAuthorNameAndInfosBottom2View.apply {
            setIsRtl(uiParameters.mIsRtl)
        }

        mToolbarView.apply {
            // Toolbar parameters are keyed by section id. RTL and both action icon colours are set
            // before the toolbar's own initUI consumes them.
            val toolbarParams = CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId)
            toolbarParams.apply {
                setRTL(uiParameters.mIsRtl)
                setActionIconColor(uiParameters.mActionIconColor)
                setActionIconSelectedColor(uiParameters.mActionIconSelectedColor);
            }
            initUI(toolbarParams)
            visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE
        }
    }

    /**
     * Styles the duration label as a small white tag on a 60% black rounded rectangle, anchored to
     * the top-end corner of the slideshow.
     */
    private fun initDuration(uiParameters: WVideoVisualCardsCellUIParameters) {

        val paddingTopBottom = this@WVideoVisualCardsCell.resources
                .getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_padding_bottom_top)

        val paddingStartEnd = this@WVideoVisualCardsCell.resources
                .getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_padding_end_start)

        mDuration.apply {
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT)

            // The end margin is set first, on its own. The setMargins call below sets the left,
            // top, right and bottom fields.
            params.marginEnd = this@apply.resources
                    .getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_margin_start)

            // Left, right and bottom are copied from the view's current params when those are
            // margin params, otherwise 0. On the first call the new view has no params, so this
            // gives (0, marginTop, 0, 0).
            params.setMargins(
                (this.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                this@apply.resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_margin_top),
                (this.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )

            setPadding(paddingStartEnd, paddingTopBottom, paddingStartEnd, paddingTopBottom)

            // With END gravity inside the FrameLayout, the label sits at the end edge. The top
            // margin pushes it down from the top.
            params.gravity = Gravity.END
            layoutParams = params


            // The corner radius follows the widget's background shape type, so the tag matches the
            // card's corners.
            background = UiUtils.createRectangleBackground(UiUtils.addOpacity(Color.BLACK, 0.6f),
                    uiParameters.mBackgroundShape.getRadiusBasedOnType(false))

            // The dimension is read in pixels and passed through UiUtils.convertPixelsToDp before
            // setTextSize.
            this@apply.setTextSize(UiUtils.convertPixelsToDp(this@apply.resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_text_size)))
            setTextColor(Color.WHITE)

            // addView throws if the child already has a parent. A repeated initUI therefore
            // detaches the label from the root container before adding it again.
            if (this.parent != null) {
                getMSlideshow().mRootContainer.removeView(this@apply)
            }
            getMSlideshow().mRootContainer.addView(this@apply)
        }
    }

    /**
     * Attaches the play icon as a square of the configured size, centred over the slideshow, with
     * equal padding on every side around its drawable.
     */
    private fun initPlayIcon() {

        val padding = this@WVideoVisualCardsCell.resources
                .getDimensionPixelSize(R.dimen.video_widget_visual_cards_play_icon_padding)

        val size: Int = this@WVideoVisualCardsCell.resources
                .getDimensionPixelSize(R.dimen.video_widget_visual_cards_play_icon_size)

        mPlayIcon.apply {

            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(size, size)
            setPadding(padding, padding, padding, padding)

            params.gravity = Gravity.CENTER
            layoutParams = params

            // The same detach-then-add step as the duration label keeps repeated initUI calls from
            // adding a view that already has a parent.
            if (this.parent != null) {
                getMSlideshow().mRootContainer.removeView(mPlayIcon)
            }
            getMSlideshow().mRootContainer.addView(mPlayIcon)
        }
    }

    /**
     * Always true for this cell, whatever the parameters hold.
     */
    override fun hasThumbRatio169(): Boolean {
        return true
    }

    /**
     * Each field has a private setter, so only generateWidgetParameters changes it. Until that
     * runs, the initial values shown here apply.
     */
    class WVideoVisualCardsCellUIParameters : GrenadineWidgetUIParams() {

        var mActionIconColor: Int = Color.TRANSPARENT
            private set
        var mActionIconSelectedColor: Int = Color.TRANSPARENT
            private set
        var mAuthorAvatarEnabled: Boolean = false
            private set

        var mInfosTopEnabled = false
            private set
        var mInfosBottomEnabled = false
            private set
        var mInfosBottom2Enabled = false
            private set
        var mShowAuthor: Boolean = false
            private set
        var mShowToolbar: Boolean = false
            private set

        // Font
        var mInfosFont: GBSettingsFont = GBSettingsFont()
            private set
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set

        // Infos
        var mInfosTopTemplate: String = ""
            private set
        var mInfosBottomTemplate: String = ""
            private set
        var mInfosBottom2Template: String = ""
            private set

        /**
         * The play icon and the duration both start enabled. The settings read later overwrite
         * these flags.
         */
        var mShowPlayIcon: Boolean = true
            private set

        var mPlayIconColor = Color.WHITE
            private set

        var mPlayIconBackground = GBSettingsBackground()
            private set

        var mShowDuration = true
            private set

        private var mPagerOnColor = Color.WHITE

        /**
         * Calls the base version first, then reads each setting for widgetId. It returns this so
         * the call can be chained straight into initUI.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)
            mInfosFont = WidgetsSettings.getGbsettingsWidgetsInfosfont(widgetId)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsAuthorfont(widgetId)

            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(widgetId);

            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)
            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)
            mInfosBottomEnabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottomTemplate = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)
            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)
            mPagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(mWidgetId)
            // A transparent icon colour from the settings is replaced by white, so the icon stays
            // visible.
            mPlayIconColor = fallbackPlayIconColor(WidgetsSettings.getGbsettingsWidgetsPlayiconColor(widgetId))

            // The builder is given black at 0.5 opacity with a blur effect as its defaults for
            // this widget's play icon background node.
            mPlayIconBackground = GBSettingsBackground.Builder(WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundNode(widgetId))
                    .setDefaultColor(Color.BLACK)
                    .setDefaultOpacity(0.5f)
                    .setDefaultTransparencyEffect(GBSettingsBackground.TransparencyEffectType.BLUR)
                    .build()

            mShowDuration = WidgetsSettings.getGbsettingsWidgetsShowduration(widgetId)
            mShowPlayIcon = WidgetsSettings.getGbsettingsWidgetsShowplayicon(widgetId)
            // mThumbFormat is inherited from GrenadineWidgetUIParams and is filled from this
            // widget's settings.
            mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbFormat(widgetId)
            return this;
        }

        /**
         * Maps Color.TRANSPARENT to Color.WHITE and passes any other value through. For example,
         * 0x00000000 becomes 0xFFFFFFFF, while opaque red stays red.
         */
        private fun fallbackPlayIconColor(iconColor : Int) : Int {
            return if (iconColor == Color.TRANSPARENT) Color.WHITE else iconColor
        }

    }

}
