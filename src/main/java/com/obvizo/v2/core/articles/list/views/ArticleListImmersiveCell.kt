/*
 * Builds one article cell for the immersive list style: a background image with an effect overlay,
 * a title, subtitle, top info line, author row and toolbar. The constructor inflates the layout
 * and binds the child views. initUI then sizes the cell and applies fonts, shape clipping, shadow,
 * overlay and avatar visibility from a parameter object. The nested parameter class fills that
 * object per section from Settings in generateParameters; without that call its fields keep their
 * declared defaults. Layout params set on the cell are passed on to the shadow container too.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class ArticleListImmersiveCell : RelativeLayout {
    private val LAYOUT_ID: Int = R.layout.article_list_immersive_cell

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this cell.
     * findViews must run right after, because touching any lateinit field before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var inflater : LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(LAYOUT_ID, this, true)
        findViews()
    }

    lateinit var mBackgroundImage: GBImageView
    lateinit var mOverlayView: FrameLayout
    lateinit var mAuthorNameView: GBTextView
    lateinit var mAuthorContainer: GBLinearLayout
    lateinit var mAuthorAvatar: AuthorDefaultAvatarView
    lateinit var mSubtitleView: GBTextView
    lateinit var mContentContainer: GBLinearLayout
    lateinit var mShadowContainer: GBExternalShadow
    lateinit var mTopInfoTextView: GBTextView
    lateinit var mItemTitleView: ItemTitleView
    lateinit var mLayoutContainer: RelativeLayout
    lateinit var mIconContainer: ArticleListImmersiveToolbar

    /**
     * Each field is bound by id. A missing id makes the non-null assignment fail at runtime, and a
     * view of the wrong type throws ClassCastException.
     */
    fun findViews() {
        mBackgroundImage = findViewById(R.id.immersive_background)
        mOverlayView = findViewById(R.id.immersive_overlay)
        mItemTitleView = findViewById(R.id.immersive_title)
        mSubtitleView = findViewById(R.id.immersive_subtitle)
        mTopInfoTextView = findViewById(R.id.immersive_infosTop)
        mAuthorAvatar = findViewById(R.id.immersive_author_avatar)
        mAuthorNameView = findViewById(R.id.immersive_author)
        mContentContainer = findViewById(R.id.immersive_info_container)
        mAuthorContainer = findViewById(R.id.author_container)
        mShadowContainer = findViewById(R.id.immersive_shadow_container)
        mLayoutContainer = findViewById(R.id.immersive_layout_container)
        mIconContainer = findViewById(R.id.immersive_toolbar)
    }

    fun initUI(uiParams: ArticleListImmersiveCellUIParameters) {
        var marginBottom: Int = uiParams.mMarginBottom
        // The section's bottom inset is added only when a positive margin is configured, for
        // example 8 + 34 = 42. With a margin of zero or less, the observer below moves the inset
        // onto the content container instead.
        if (marginBottom > 0)
            marginBottom += InsetsManager.getInsetValue(uiParams.mSectionId, false, false)

        // The width is the screen width minus the horizontal margins, for example 1080 - (16 + 16)
        // = 1048. Assigning these params goes through the overridden setLayoutParams, so the
        // shadow container gets the same params.
        val layoutParams = LayoutParams(UiUtils.getScreenWidth(context) - (uiParams.mMarginLeft + uiParams.mMarginRight),
            LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(uiParams.mMarginLeft, uiParams.mMarginTop, uiParams.mMarginRight, marginBottom)
        this.layoutParams = layoutParams

        mContentContainer.setIsRtl(uiParams.mIsRtl)
        mAuthorContainer.setIsRtl(uiParams.mIsRtl)

        val sectionId : String = uiParams.mSectionId;
        mItemTitleView.initUI(sectionId)
        // Long titles are capped at four lines and end in an ellipsis.
        mItemTitleView.titleView.maxLines = 4
        mItemTitleView.titleView.ellipsize = TextUtils.TruncateAt.END
        mItemTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)

        mSubtitleView.setGBSettingsFont(uiParams.mTextFont)
        mTopInfoTextView.setGBSettingsFont(uiParams.mSubtitleFont)
        mAuthorNameView.setGBSettingsFont(uiParams.mAuthorFont)
        mAuthorAvatar.setTextSize(12)

        // Outline clipping and the shadow are applied only when a background shape is set and the
        // cell has horizontal margins. A cell with no horizontal margins keeps a plain rectangular
        // outline.
        uiParams.mBackgroundShape?.let {
            if (uiParams.hasHorizontalMargins()) {
                clipToOutline = true

                val gbuiShape = GBUISettingsHelper.buildGBUIShape(it)
                outlineProvider = GBUiUtils.createShapeOutlineProvider(context, gbuiShape)

                if (uiParams.mShadow.isEnabled) {
                    mShadowContainer.setGBSettingsShadow(uiParams.mShadow, it)
                }
            }
        }

        // Show/hide the author avatar.
        if (uiParams.mAuthorAvatarEnabled) {
            mAuthorAvatar.visibility = View.VISIBLE
        } else {
            mAuthorAvatar.visibility = View.GONE
        }

        // The overlay's corner radius matches the cell's shape radius when the cell is inset
        // horizontally, and is 0 otherwise.
        UiUtils.buildEffectImageOverlay(uiParams.mEffectImage,  mOverlayView, if(uiParams.hasHorizontalMargins())
            GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape)).toInt() else 0)

        // Holds the final adjusted margin in a read-only value for the observer lambda.
        val bottomMargin = marginBottom
        // The context must be a LifecycleOwner, or this cast throws ClassCastException. Each call
        // to initUI registers another observer, and each one recomputes the content bottom margin
        // whenever the section's screen state changes.
        InsetsManager.getScreenState(uiParams.mSectionId).observe((context as LifecycleOwner)) {
            // The content margin is the fixed dimension plus the section inset. The second
            // argument is true only when the cell itself got no bottom margin above.
            val dims =
                resources.getDimensionPixelSize(R.dimen.article_immersive_cell_content_margin_bottom) + InsetsManager.getInsetValue(
                    uiParams.mSectionId, bottomMargin <= 0)
            val lp = mContentContainer.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = dims
            mContentContainer.layoutParams = lp
        }
    }

    /**
     * The params are copied to the shadow container before the cell applies them, so the shadow
     * matches the cell's size and margins.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        mShadowContainer.setViewLayoutParams(params)
        super.setLayoutParams(params)
    }

    /**
     * The setters are private, so only generateParameters changes these values. The title,
     * subtitle and text fonts and the shadow are inherited from the base class.
     */
    class ArticleListImmersiveCellUIParameters : CommonListCellBaseUIParameters() {

        var mShowAuthor = true
            private set
        var mShowInfosTop = true
            private set
        var mShowInfosBottom = true
            private set
        var mShowToolbar = true
            private set

        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set

        var mIconColor: GBUIColor = GBUIColor()
            private set
        var mSelectedIconColor: GBUIColor =  GBUIColor()
            private set

        var mEffectImage: GBSettingsEffectImage = GBSettingsEffectImage()
            private set

        var mAuthorAvatarEnabled = true
            private set

        /**
         * super runs first, so any shared fields that the base class sets, such as the fonts and
         * the shadow, are then overwritten with the immersive-specific settings. The method
         * returns this so it can be chained into initUI.
         */
        override fun generateParameters(sectionId: String): ArticleListImmersiveCellUIParameters {
            super.generateParameters(sectionId)

            mShowAuthor = Settings.getGbsettingsSectionsImmersiveshowAuthor(sectionId)
            mShowInfosTop = Settings.getGbsettingsSectionsImmersiveinfosTopenabled(sectionId)
            mShowInfosBottom = Settings.getGbsettingsSectionsImmersiveinfosBottomenabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsImmersiveshowToolbar(sectionId)
            mTitleFont = Settings.getGbsettingsSectionsImmersivetitleFont(sectionId)
            mSubtitleFont = Settings.getGbsettingsSectionsImmersivesubtitleFont(sectionId)
            mTextFont = Settings.getGbsettingsSectionsImmersivetextFont(sectionId)
            mAuthorFont = Settings.getGbsettingsSectionsImmersiveauthorFont(sectionId)
            // The raw color settings are wrapped in GBUIColor objects for the toolbar icons.
            mIconColor = GBUIColor(
                Settings.getGbsettingsSectionsImmersiveactionIconcolor(sectionId)
            )
            mSelectedIconColor = GBUIColor(
                Settings.getGbsettingsSectionsImmersiveactionIconselectedColor(sectionId)
            )

            mEffectImage = Settings.getGbsettingsSectionsImmersiveEffectImage(sectionId)
            mShadow = Settings.getGbsettingsSectionsShadow(sectionId)

            mAuthorAvatarEnabled = Settings.getGbsettingsSectionsImmersiveauthorAvatarEnabled(sectionId)

            return this
        }
    }
}
