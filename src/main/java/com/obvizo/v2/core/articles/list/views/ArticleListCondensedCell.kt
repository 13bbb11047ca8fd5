/*
 * A list cell view that inflates a condensed article layout and styles it from a parameters object
 * built for one section. The constructor inflates the layout and binds the child views, so initUI
 * can run any time after construction. initUI applies fonts, visibility and RTL direction, sets up
 * the toolbar, picks the thumbnail side and size, and decides whether the shadow goes on the cell
 * or on the thumbnail frames. The nested parameters class fills its fields from Settings in
 * generateParameters, which should run before the object reaches initUI, because until then its
 * own fields keep their defaults. getVisibleThumbView and getVisibleThumbBackgroundView give
 * callers the thumbnail side that the same parameters select.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.grenadine.condensed.articles.CondensedArticleClassicGrenadineToolbarContainer
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ArticleListCondensedCell : GBBackgroundViewV2 {
    /**
     * Layout resource that the constructor inflates into this view.
     */
    private val LAYOUT_ID = R.layout.article_list_condensed_cell

    /**
     * These lateinit fields are all assigned by findViews during construction, so any method
     * called on a constructed cell can read them.
     */
    lateinit var mCellContent: GBConstraintLayout
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfoTopView: GBTextView
    lateinit var mAuthorAndInfoBottom2View: GBTextView
    lateinit var mCellThumbBackgroundLeft: GBBackgroundViewV2
    lateinit var mCellThumbLeft: GBImageView
    lateinit var mCellThumbBackgroundRight: GBBackgroundViewV2
    lateinit var mCellThumbRight: GBImageView
    lateinit var mToolbarContainerView: CondensedArticleClassicGrenadineToolbarContainer
    lateinit var mCellSeparator: View

    /**
     * Both shorter constructors chain to the three-argument one, so every creation path inflates
     * the layout and binds the views.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With attachToRoot set to true, the layout's children are added under this view, which
        // lets findViewById on this view find them.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setShouldDrawOnChild(true)
        // This must follow the inflate call, because the ids exist in this view's tree only after
        // inflation.
        findViews()
    }

    private fun findViews() {
        mCellContent = findViewById(R.id.cell_content_container)
        mTitleView = findViewById(R.id.cell_title)
        mInfoTopView = findViewById(R.id.cell_infosTop)
        mAuthorAndInfoBottom2View = findViewById(R.id.cell_author_and_infosBottom2)
        mCellThumbBackgroundLeft = findViewById(R.id.cell_thumb_shadow_left)
        mCellThumbLeft = findViewById(R.id.cell_thumb_left)
        mCellThumbBackgroundRight = findViewById(R.id.cell_thumb_shadow_right)
        mCellThumbRight = findViewById(R.id.cell_thumb_right)
        mToolbarContainerView = findViewById(R.id.cell_toolbar_container)
        mCellSeparator = findViewById(R.id.cell_separator)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs on attach rather than in the constructor because the content container's
        // parent chain beyond this view exists only once the cell is attached.
        GBUiUtils.setAllParentsClips(mCellContent, false)
    }

    /**
     * Every setting is read from uiParams, so the same cell can be restyled by calling this again
     * with other parameters.
     */
    fun initUI(uiParams: ArticleListCondensedCellUIParameters) {
        setBgColor(uiParams.mCellBackgroundColor)
        mCellContent.setIsRtl(uiParams.mIsRtl)

        //Toolbar
        if (uiParams.mShowToolbar)
            // The toolbar is set up only when mShowToolbar is true. Nothing here hides the
            // container when the flag is false.
            mToolbarContainerView.initUI(uiParams.mSectionId, uiParams.mBackgroundShape, uiParams.mToolbarBackgroundColor,
                uiParams.mToolbarIconsNormalColor, uiParams.mToolbarIconsSelectedColor, uiParams.mIsRtl, uiParams.mActionIconColor)

        // InfoTop
        mInfoTopView.setGBSettingsFont(uiParams.mInfosFont)
        mInfoTopView.visibility = if (uiParams.mShowInfosTop) View.VISIBLE else View.GONE
        mInfoTopView.setIsRtl(uiParams.mIsRtl)

        // Title
        mTitleView.setIsRtl(uiParams.mIsRtl)
        mTitleView.setGBSettingsFont(uiParams.mTitleFont)

        // Author and InfoBottom2
        mAuthorAndInfoBottom2View.setGBSettingsFont(uiParams.mAuthorFont)
        // One view carries both the author and the second bottom info, so it stays visible if
        // either is enabled. For example, with author off and bottom2 on, it is VISIBLE.
        mAuthorAndInfoBottom2View.visibility = if (uiParams.mShowAuthor || uiParams.mShowInfosBottom2) View.VISIBLE else View.GONE
        mAuthorAndInfoBottom2View.setIsRtl(uiParams.mIsRtl)

        // Image
        if (uiParams.mShowThumb) {
            // If the position is neither LEFT nor RIGHT, both frames become GONE and the toolbar
            // keeps the top constraint from the layout.
            val isThumbLeft = uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT
            if (isThumbLeft) {
                applyThumbFormat(uiParams, mCellThumbLeft)
                // Toolbar must align with title and not with thumb
                alignToolbarWithTitle()
            }
            // The left frame's visibility is set on every call, so a cell that was configured
            // earlier does not keep a stale frame.
            mCellThumbBackgroundLeft.visibility = if (isThumbLeft) View.VISIBLE else View.GONE
            val isThumbRight = uiParams.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT
            if (isThumbRight) applyThumbFormat(uiParams, mCellThumbRight)
            mCellThumbBackgroundRight.visibility = if (isThumbRight) View.VISIBLE else View.GONE
        } else {
            alignToolbarWithTitle()
        }
        // Clipping and shape are applied to both frames whatever their visibility, so both are
        // ready whichever side is shown.
        mCellThumbBackgroundLeft.setShouldClipOnChild(true)
        mCellThumbBackgroundLeft.setSettingsShape(uiParams.mThumbShape)
        mCellThumbBackgroundRight.setShouldClipOnChild(true)
        mCellThumbBackgroundRight.setSettingsShape(uiParams.mThumbShape)

        // Shape, shadow & borders
        if (uiParams.hasHorizontalMargins()) {
            setSettingsShape(uiParams.mBackgroundShape)
            setBorderColor(uiParams.mBorderColor)
            setBorderSize(uiParams.mBorderSize)

            // When the cell has neither background nor border there is nothing visible to cast a
            // shadow; the shadow goes on the thumbnails instead.
            if (uiParams.mCellBackgroundColor == Color.TRANSPARENT && uiParams.mBorderColor == Color.TRANSPARENT) {
                mCellThumbBackgroundLeft.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)
                mCellThumbBackgroundRight.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)
            } else {
                setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            }
        } else {
            // In the flat case, only the thumbnail frames cast a shadow, setVirtualShadow(null) is
            // called on the cell, and the separator is coloured and shifted down.
            mCellThumbBackgroundLeft.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)
            mCellThumbBackgroundRight.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)
            setVirtualShadow(null)
            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
            // getDimension returns pixels as a float, which translationY takes directly.
            mCellSeparator.translationY = mCellSeparator.resources.getDimension(R.dimen.common_gutter)
        }
    }

    /**
     * Spacing is applied as top padding only. For example, 12 gives 12 px above the content and
     * none on the other sides.
     */
    fun applyCellSpacing(cellSpacing: Int) { setPadding(0, cellSpacing, 0, 0) }

    /**
     * Any position other than LEFT returns the right view, including when the thumbnail is hidden.
     */
    fun getVisibleThumbView(uiParams: ArticleListCondensedCellUIParameters): GBImageView {
        return if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) mCellThumbLeft
        else mCellThumbRight
    }

    /**
     * This uses the same LEFT-or-else rule as getVisibleThumbView, so the image and its frame
     * always come from the same side.
     */
    fun getVisibleThumbBackgroundView(uiParams: ArticleListCondensedCellUIParameters): GBBackgroundViewV2 {
        return if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) mCellThumbBackgroundLeft
        else mCellThumbBackgroundRight
    }

    /**
     * Width and height come from dimension resources chosen by format. Any format other than
     * RATIO_43 or GOLDEN_RATIO falls back to the square 1_1 size for both sides.
     */
    private fun applyThumbFormat(uiParams: ArticleListCondensedCellUIParameters, view: View) {
        val lp = view.layoutParams
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> {
                lp.width = resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_4_3_width)
                lp.height = resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_4_3_height)
            }
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> {
                lp.width = resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_golden_width)
                lp.height = resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_golden_height)
            }
            else -> {
                lp.width = resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_1_1_size)
                lp.height = resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_1_1_size)
            }
        }
        // The params object is assigned back to the view so that the new size triggers a layout
        // request.
        view.layoutParams = lp
    }

    /**
     * This is called when the thumbnail is on the left or hidden. The toolbar's top is then tied
     * to the title's top instead of its top constraint from the layout.
     */
    private fun alignToolbarWithTitle() {
        val set = ConstraintSet()
        // clone copies the container's current constraints, so only the toolbar's top constraint
        // changes when the set is applied.
        set.clone(mCellContent)
        set.clear(mToolbarContainerView.id, ConstraintSet.TOP)
        set.connect(mToolbarContainerView.id, ConstraintSet.TOP, mTitleView.id, ConstraintSet.TOP)
        set.applyTo(mCellContent)
    }

    /**
     * The setters are private, so these values can only change through generateParameters.
     */
    class ArticleListCondensedCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowToolbar: Boolean = true
            private set
        var mShowAuthor: Boolean = true
            private set
        var mShowInfosTop: Boolean = true
            private set
        var mShowInfosBottom2: Boolean = true
            private set
        var mInfosFont: GBSettingsFont = GBSettingsFont()
            private set
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set
        var mToolbarBackgroundColor = 0
            private set
        var mToolbarIconsNormalColor = 0
            private set
        var mToolbarIconsSelectedColor = 0
            private set
        var mActionIconColor = 0
            private set

        /**
         * super runs first, then this class assigns its own fields. mDefaultBitmap, mThumbFormat,
         * mBorderColor and mBorderSize are all written after super, so the section's settings
         * replace any values super set. The method returns this so it can be chained.
         */
        override fun generateParameters(sectionId: String?): ArticleListCondensedCellUIParameters {
            super.generateParameters(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId)
            mShowInfosTop = Settings.getGbsettingsSectionsInfostopEnabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId)
            mActionIconColor = Settings.getGbsettingsSectionsActionIconColor(sectionId)
            mToolbarBackgroundColor = Settings.getGbsettingsSectionToolbarBackgroundcolor(sectionId)
            mToolbarIconsNormalColor = Settings.getGbsettingsSectionToolbarIconsNormalcolor(sectionId)
            mToolbarIconsSelectedColor = Settings.getGbsettingsSectionToolbarIconsSelectedcolor(sectionId)
            // The placeholder thumbnail is generated from the section's thumbnail background
            // setting.
            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))
            mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId)
            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, true)
            return this
        }
    }
}
