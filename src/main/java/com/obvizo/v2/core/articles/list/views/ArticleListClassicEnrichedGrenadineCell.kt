/*
 * Builds one article list cell as a vertical LinearLayout: it inflates its layout, caches every
 * child view, then restyles them from a per-section parameter object. The nested parameters class
 * reads section settings through Settings in generateParameters, and initUI consumes that object
 * to set fonts, RTL gravity, thumbnail side and size, border, clipping, shadow placement and which
 * optional parts stay visible. The constructor runs findViews, so the lateinit fields are set
 * before any initUI call. showSeparator and applyCellSpacing can be called on their own afterwards
 * to toggle the separator and set the top gap.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ArticleListClassicEnrichedGrenadineCell : LinearLayout {
    /**
     * Layout resource inflated with this view as root, so its children become direct children of
     * the cell.
     */
    private val ID =R.layout.article_list_classic_enriched_grenadine_cell

    lateinit var mCellShadow: GBExternalShadow
    lateinit var mCellContent: GBLinearLayout

    lateinit var mLeftThumbShadowContainer: FrameLayout
    lateinit var mLeftThumbShadow: GBExternalShadow
    lateinit var mLeftThumbView: GBImageView

    lateinit var mRightThumbShadowContainer: FrameLayout
    lateinit var mRightThumbShadow: GBExternalShadow
    lateinit var mRightThumbView: GBImageView

    lateinit var mTitleView : ItemTitleView

    lateinit var mInfosTopView : GBTextView
    lateinit var mInfosBottomView : GBTextView
    lateinit var mAuthorNameAndInfosBottom2View : GBTextView
    lateinit var mAvatarView : AuthorDefaultAvatarView

    lateinit var mToolbarView: CommonGrenadineListToolbar

    lateinit var mCellSeparator: View
    lateinit var mBottomInfosContainer: View

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs : AttributeSet?) : this(context, attrs,0)
    /**
     * The shorter constructors delegate here with a null AttributeSet and a zero defStyleAttr;
     * inflation must come before findViews, or the lookups would find nothing to bind.
     */
    constructor(context: Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(ID, this)
        orientation = VERTICAL
        findViews()
    }

    /**
     * Setters are private, so after construction these values change only through
     * generateParameters; until it runs, every flag is true and both fonts are default instances.
     */
    open class ArticleClassicEnrichedGrenadineCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowInfosTop: Boolean = true
            private set
        var mShowInfosBottom: Boolean = true
            private set
        var mShowInfosBottom2: Boolean = true
            private set
        var mShowToolbar: Boolean = true
            private set

        var mInfosFont: GBSettingsFont = GBSettingsFont()
            private set

        var mShowAuthor: Boolean = true
            private set
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set
        var mAuthorAvatarEnabled: Boolean = true
            private set

        /**
         * Calls super first, so the fields assigned afterwards, including inherited ones such as
         * mTextFont, mThumbFormat and the border values, take their values from this section's
         * settings; returns this so the call can be chained.
         */
        override fun generateParameters(sectionId: String): ArticleClassicEnrichedGrenadineCellUIParameters {
            super.generateParameters(sectionId)
            mShowInfosTop = Settings.getGbsettingsSectionsInfostopEnabled(sectionId)
            mShowInfosBottom = Settings.getGbsettingsSectionsInfosBottomenabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)

            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId)
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId)
            mAuthorAvatarEnabled = Settings.getGbsettingsSectionsAuthoravatarenabled(sectionId)
            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))
            mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId)

            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, false)
            return this
        }
    }

    /**
     * Binds each lateinit field by id; each view's type comes from the declared field type.
     */
    fun findViews() {

        mCellShadow = findViewById(R.id.article_grenadine_cell_shadow)
        mCellContent = findViewById(R.id.article_grenadine_cell_layout)

        mLeftThumbShadowContainer = findViewById(R.id.article_grenadine_cell_left_thumb_shadow_container)
        mLeftThumbShadow = findViewById(R.id.article_grenadine_cell_left_thumb_shadow)
        mLeftThumbView = findViewById(R.id.article_grenadine_cell_left_thumb)

        mRightThumbShadowContainer = findViewById(R.id.article_grenadine_cell_right_thumb_shadow_container)
        mRightThumbShadow = findViewById(R.id.article_grenadine_cell_right_thumb_shadow)
        mRightThumbView = findViewById(R.id.article_grenadine_cell_right_thumb)

        mTitleView = findViewById(R.id.article_grenadine_cell_title)
        mInfosTopView = findViewById(R.id.article_grenadine_cell_infosTop)
        mInfosBottomView = findViewById(R.id.article_grenadine_cell_infosBottom)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.article_grenadine_cell_author_name_and_infosBottom2)
        mAvatarView = findViewById(R.id.article_grenadine_cell_author_avatar)
        mToolbarView = findViewById(R.id.article_grenadine_cell_toolbar)

        mCellSeparator = findViewById(R.id.article_grenadine_cell_separator)
        mBottomInfosContainer = findViewById(R.id.bottom_infos_container)
    }

    fun initUI(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        // Replaces any earlier layout params; applyShadowOnCell later reuses these params, so this
        // assignment has to happen first.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Turning off clipping lets children such as the shadow views draw outside their own
        // bounds and the padding.
        clipChildren = false
        clipToPadding = false

        mToolbarView.initUI(uiParams.mSectionId)

        mCellContent.setIsRtl(uiParams.mIsRtl)

        mTitleView.initUI(uiParams.mSectionId)
        // Gravity is only switched to RIGHT; in left-to-right sections the layout's own gravity is
        // kept.
        if (uiParams.mIsRtl){
            mInfosBottomView.gravity = Gravity.RIGHT
            mAuthorNameAndInfosBottom2View.gravity = Gravity.RIGHT
            mInfosTopView.gravity = Gravity.RIGHT
        }
        mTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mInfosTopView.setGBSettingsFont(uiParams.mInfosFont)
        mInfosBottomView.setGBSettingsFont(uiParams.mSubtitleFont)

        mRightThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))
        mLeftThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        // With side margins the cell becomes a transparent card with a shaped, bordered content
        // background; the shadow falls on the thumbnail only when both border and background are
        // transparent, and on the whole cell otherwise. Without margins the cell is full width,
        // filled with the background color, and uses the divider color for its separator.
        if (uiParams.hasHorizontalMargins()) {
            setBackgroundColor(Color.TRANSPARENT)
            applyBorderColor(uiParams)
            applyComponentShape(uiParams)
            if (uiParams.mBorderColor == Color.TRANSPARENT
                && uiParams.mCellBackgroundColor == Color.TRANSPARENT
                ) {
                applyShadowOnThumb(uiParams)
            } else {
                applyShadowOnCell(uiParams)
            }
        } else {
            applyShadowOnThumb(uiParams)
            setBackgroundColor(uiParams.mCellBackgroundColor)
            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
        }

        // The avatar is hidden if either the author or the avatar setting is off.
        if (!uiParams.mAuthorAvatarEnabled || !uiParams.mShowAuthor) {
            mAvatarView.visibility = View.GONE
        }

        if (uiParams.mShowThumb) {
            // Any position other than LEFT puts the thumbnail on the right; the unused side's
            // whole shadow container is removed from layout.
            if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
                mRightThumbShadowContainer.visibility = View.GONE
                applyThumbFormat(uiParams,mLeftThumbView)
            } else {
                mLeftThumbShadowContainer.visibility = View.GONE
                applyThumbFormat(uiParams,mRightThumbView)
            }
        } else {
            mRightThumbShadowContainer.visibility = View.GONE
            mLeftThumbShadowContainer.visibility = View.GONE
        }
        if(!uiParams.mShowToolbar) {
            mToolbarView.visibility = View.GONE
        }

        // The bottom block is removed only when author, second bottom infos and toolbar are all
        // disabled; mShowInfosBottom is not checked here.
        if(!uiParams.mShowAuthor && !uiParams.mShowInfosBottom2 && !uiParams.mShowToolbar) {
            mBottomInfosContainer.visibility = View.GONE
        }
    }

    // Thumb height is a third of the usable screen width; width follows the thumb format
    private fun applyThumbFormat(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters, thumbview: ImageView) {
        val lp = thumbview.layoutParams
        // Example: screen width 1080 with margins 30 and 30 gives 1020 * 0.33 = 336.6, truncated
        // to a height of 336.
        val thumbHeight = (UiUtils.getScreenWidth(context) - uiParams.mMarginLeft - uiParams.mMarginRight)  * 0.33

        lp.height = thumbHeight.toInt()

        // RATIO_43 gives 446 x 336 (336 * 1.33 = 446.88, truncated); GOLDEN_RATIO first sets the
        // width to 446, then the height to 446 / 1.618 = 275.6, so 275; any other format gives a
        // 336 x 336 square. In GOLDEN_RATIO the width is computed from the original height, so the
        // two assignments can't be swapped.
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> {
                (lp.height * 1.33).toInt().also { lp.width = it }
            }
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> {
                (lp.height * 1.33).toInt().also { lp.width = it }
                (lp.width / 1.618).toInt().also { lp.height = it }
            }
            else -> {
                lp.width = lp.height
            }
        }
        // The params object was changed in place; assigning it back makes the view request a new
        // layout with the new size.
        thumbview.layoutParams = lp
    }

    private fun applyBorderColor(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        // The shape's corner radius is converted from pixels to dp and truncated to an Int before
        // it is passed to the background builder together with the fill and border settings.
        val radius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
        mCellContent.background = UiUtils.createRectangleBackground(
                uiParams.mCellBackgroundColor,
                UiUtils.convertPixelsToDp(radius).toInt(),
                uiParams.mBorderColor,
                uiParams.mBorderSize
        )

    }

    private fun applyComponentShape(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        // Clips the cell content, thumbnails included, to the background shape's outline.
        mCellContent.clipToOutline = true
        mCellContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
    }

    private fun applyShadowOnCell(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        // Sizes the cell shadow from the cell's own params and shapes it like the content
        // background.
        mCellShadow.setViewLayoutParams(layoutParams)
        mCellShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
        mCellShadow.setClearBackgroundEnabled(true)
    }

    private fun applyShadowOnThumb(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        // Both thumbnail shadows are configured whichever side is shown; the unused one stays
        // hidden because its container is GONE.
        mRightThumbShadow.setViewLayoutParams(mRightThumbShadowContainer.layoutParams)
        mRightThumbShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)

        mLeftThumbShadow.setViewLayoutParams(mLeftThumbShadowContainer.layoutParams)
        mLeftThumbShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
    }

    fun showSeparator(showSeparator: Boolean) {
        // GONE rather than INVISIBLE, so a hidden separator takes no space.
        mCellSeparator.visibility = if (showSeparator){
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun applyCellSpacing(cellSpacing: Int) {
        // Sets left, right and bottom padding to 0 as well, so the spacing appears only above the
        // cell and any earlier padding is lost.
        setPadding(0, cellSpacing, 0, 0)
    }
}
