/*
 * Abstract card cell that inflates visual_grenadine_cell into itself and binds its child views
 * during construction, so every lateinit field is set before any other method runs. initUI then
 * sizes the root, sets padding, RTL, title, slideshow and fonts, and finishes with
 * setCellAppearance. Throughout, a non-zero mCellBackgroundColor means the whole card gets
 * padding, margins, shadow and border; a zero colour moves margins and shadow onto the slideshow
 * instead. setCellMargins casts layoutParams to MarginLayoutParams, so it relies on initUI having
 * set the RelativeLayout.LayoutParams first. Subclasses adjust behaviour through the open hooks
 * such as applyThumbFormat, getSlideshowUIParams and getCellPaddings.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.data.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

abstract class VisualGrenadineCell<T : CommonListCellBaseUIParameters> : RelativeLayout {
    /**
     * Layout resource inflated by the three-argument constructor.
     */
    private val ID = R.layout.visual_grenadine_cell

    lateinit var mCellShadow: GBExternalShadow
    lateinit var mCellContent: GBLinearLayout
    lateinit var mSlideShowCell: VisualGrenadineSlideshow
    lateinit var mCellDescriptionContent: LinearLayout
    lateinit var mTitleView: ItemTitleView
    lateinit var mSubTitle: GBTextView
    lateinit var mBottomInfoContainer: RelativeLayout
    lateinit var mBottomInfoIcon: GBImageView
    lateinit var mBottomInfoText: GBTextView

    /**
     * Read side by side by setCellMargins; being a var, it can be replaced before setCellMargins
     * is called.
     */
    var mCellMargins: GrenadineMargins = GrenadineMargins(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_margin))

    /**
     * Both shorter constructors delegate to the three-argument one, so every construction path
     * inflates and binds the views.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true the layout's children sit directly under this RelativeLayout,
        // which is what lets findViews look them up on this view right after.
        inflater.inflate(ID, this, true)
        findViews()
    }

    /**
     * Meant to find our UI items once inflated
     */
    private fun findViews() {
        mCellShadow = findViewById(R.id.visual_cell_shadow)
        mCellContent = findViewById(R.id.visual_cell_layout)
        mSlideShowCell = findViewById(R.id.visual_cell_slideshow)
        mCellDescriptionContent = findViewById(R.id.visual_cell_infos_content)
        mTitleView = findViewById(R.id.visual_cell_title)
        mSubTitle = findViewById(R.id.visual_cell_subtitle)
        mBottomInfoContainer = findViewById(R.id.visual_cell_bottomInfo_container)
        mBottomInfoIcon = findViewById(R.id.visual_cell_bottomInfo_icon)
        mBottomInfoText = findViewById(R.id.visual_cell_bottomInfo_address)
    }

    /**
     * This method is meant to initialize the view depending on a given uiparameters object
     */
    open fun initUI(uiParams: T){
        // Set the cell root layout params
        this.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        // Set the cell paddings
        if (uiParams.mCellBackgroundColor != 0) {
            // Padding is applied only to coloured cards; getCellPaddings builds a new
            // GrenadineMargins on each of these four calls.
            mCellContent.setPadding(getCellPaddings().left, getCellPaddings().top, getCellPaddings().right, getCellPaddings().bottom)
        }

        //ThumbFormatting
        applyThumbFormat(uiParams)

        // is RTL?
        mCellContent.setIsRtl(uiParams.mIsRtl)

        // Title
        mTitleView.initUI(uiParams.mSectionId)

        // SlideShow
        val slideshowView = getSlideshowView()
        // A tap on the slideshow is forwarded to performClick, so the cell's own click listener
        // handles it.
        slideshowView.initUI( { performClick() }, getSlideshowUIParams(uiParams))
        // Keeps the slideshow's RecyclerView out of nested scrolling with its scrolling parent.
        slideshowView.recyclerView.isNestedScrollingEnabled = false

        // Title font
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END

        // Set fonts
        mTitleView.titleView.gbSettingsFont = uiParams.mTitleFont
        mSubTitle.gbSettingsFont = uiParams.mSubtitleFont
        mBottomInfoText.gbSettingsFont = uiParams.mTextFont
        // Runs last, after fonts, and may do nothing when the parameters report no horizontal
        // margins.
        setCellAppearance(uiParams)

    }

    /**
     * This method is meant to apply rules in order to apply margins of the cell, depending on uiparameters
     */
    open fun setCellMargins(uiParams: T) {
        // Set the cell margins
        if (uiParams.mCellBackgroundColor != 0) {
            (layoutParams as MarginLayoutParams).setMargins(mCellMargins.left, mCellMargins.top, mCellMargins.right, mCellMargins.bottom)
            // Update shadow
            mCellShadow.setViewLayoutParams(layoutParams)
            // With a background colour the margins go on the whole cell, and the cell shadow
            // receives the same params so it tracks them.
            mCellShadow.updateViewMargins()
        } else {
            (mSlideShowCell.layoutParams as MarginLayoutParams).setMargins(mCellMargins.left, mCellMargins.top, mCellMargins.right, 0)
            (mCellDescriptionContent.layoutParams as MarginLayoutParams).setMargins(mCellMargins.left, resources.getDimensionPixelSize(R.dimen.visual_grenadine_cell_content_marginTop),
                    mCellMargins.right, mCellMargins.bottom)

            // Update shadow
            mSlideShowCell.mSlideshowShadow.setViewLayoutParams((mSlideShowCell.layoutParams))
            // Without a background colour, the slideshow gets left, top and right margins with a
            // bottom of 0. The description gets left, right and bottom plus the content_marginTop
            // dimension as its top, so that dimension alone sets the gap between the two. The
            // slideshow's own shadow is then updated.
            mSlideShowCell.mSlideshowShadow.updateViewMargins()
        }
    }

    open fun setCellAppearance(uiParams: T) {
        // Without horizontal margins no shape clipping, shadow or border is applied at all.
        if (uiParams.hasHorizontalMargins()) {
            // Cell radius
            applyComponentShape(uiParams)
            // Shadow
            applyComponentShadow(uiParams)
            // Border
            applyComponentBorder(uiParams)
        }
    }

    open fun applyComponentShape(uiParams: T) {
        // Clipping to the outline makes children follow the configured background shape.
        setClipToOutline(true)
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
    }

    open fun applyComponentShadow(uiParams: T) {
        // Shadow placement mirrors setCellMargins: the card shadow for coloured cells, the
        // slideshow shadow otherwise.
        if (uiParams.mShadow != null && uiParams.mShadow.isEnabled) {
            if (uiParams.mCellBackgroundColor != 0) {
                mCellShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            } else {
                mSlideShowCell.mSlideshowShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            }
        }
    }

    open fun applyComponentBorder(uiParams: T) {
        if (uiParams.mCellBackgroundColor != 0) {
            // The radius comes from the same shape used for the outline; it is converted from
            // pixels to dp and truncated by toInt before building the background.
            val radius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
            mCellContent.setBackground(UiUtils.createRectangleBackground(uiParams.mCellBackgroundColor,
                    UiUtils.convertPixelsToDp(radius).toInt(), uiParams.mBorderColor, uiParams.mBorderSize))
        }
    }

    open fun getSlideshowUIParams(uiParams: T): CommonListSlideshowCell.CommonSlideshowCellUIParameters? {
        // Default derives slideshow parameters from the section id only; subclasses may override,
        // and the result may be null.
        return CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(uiParams.mSectionId)
    }

    fun getSlideshowView(): CommonListSlideshowCell {
        // Exposes the slideshow nested inside mSlideShowCell; initUI uses it to configure clicks
        // and scrolling.
        return mSlideShowCell.mSlideshow
    }

    fun getSlideshowBottomRightInfo(): GBTextView {
        return mSlideShowCell.mBottomRightInfo
    }

    /**
     * Returns the paddings applied to the cell content
     */
    open fun getCellPaddings(): GrenadineMargins {
        // Overridable; used only for coloured cells in initUI.
        return GrenadineMargins(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_padding))
    }

    /**
     * Hook for subclasses to apply the thumb format
     */
    open fun applyThumbFormat(uiParams: T) {
    }
}
