/*
 * A list cell that inflates its own layout into the parent's cellContent, binds the child views in
 * findViews and styles them from a GrenadineWidgetUIParams in initUI. initUI pads the content,
 * lets subclasses format the thumbnail, shapes the slideshow and its two right-hand overlays,
 * wires the slideshow's click back to the cell and applies fonts. The apply overrides draw shape,
 * border and shadow, and the parameter flags choose whether the shadow goes on the whole cell or
 * on the slideshow thumbnail. The lateinit view fields are set only in findViews, so any read
 * before it runs throws UninitializedPropertyAccessException.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.grenadine.data.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBVirtualShadowContainer
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

open class WVisualGrenadineCell<T : GrenadineWidgetUIParams> : WidgetGrenadineCommonCell<T> {

    /**
     * Black at alpha 0x80 out of 0xFF, roughly half opacity, used behind both slideshow overlays.
     */
    private val SLIDESHOW_COMPONENTS_BACKGROUND = Color.parseColor("#80000000")
    var mCellMargins = GrenadineMargins(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_margin))

    private val ID = R.layout.widget_visual_grenadine_cell

    open fun getCellPaddings() = GrenadineMargins(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_padding))

    lateinit var mCellContent: GBLinearLayout
    lateinit var mSlideShowCell: WVisualGrenadineSlideshow
    lateinit var mSlideShowShadowContainer: GBVirtualShadowContainer
    lateinit var mCellDescriptionContent: LinearLayout
    lateinit var mTitleView: ItemTitleView
    lateinit var mSubTitle: GBTextView
    lateinit var mBottomInfoContainer: RelativeLayout
    lateinit var mBottomInfoIcon: GBImageView
    lateinit var mBottomInfoText: GBTextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the inflated views become children of cellContent and the
        // findViewById calls in findViews can reach them.
        LayoutInflater.from(context).inflate(ID, cellContent, true)
    }

    override fun initUI(uiParameters: T) {
        super.initUI(uiParameters)
        // Set CellContainerPadding
        uiParameters.cellPadding.apply {
            // One padding value is used for all four sides.
            mCellContent.setPadding(this, this, this, this)
        }

        // This runs before the slideshow is shaped and set up; the base version does nothing.
        applyThumbFormat(uiParameters)

        mCellContent.setIsRtl(uiParameters.mIsRtl)

        uiParameters.mSectionId.apply {
            mTitleView.initUI(this)
        }
        // The same background shape is used for the slideshow and both corner overlays, so their
        // outlines match.
        mSlideShowCell.applyShapeOnSlideshow(uiParameters.mBackgroundShape)
        mSlideShowCell.applyShapeOnTopRightComponent(uiParameters.mBackgroundShape, SLIDESHOW_COMPONENTS_BACKGROUND)
        mSlideShowCell.applyShapeOnBottomRightComponent(uiParameters.mBackgroundShape, SLIDESHOW_COMPONENTS_BACKGROUND)

        getSlideshowView().apply {
            // Taps on the slideshow are forwarded to the cell's performClick, so the cell's own
            // click listener handles them.
            initUI({ this@WVisualGrenadineCell.performClick() }, getSlideshowUIParams(uiParameters))
            // This keeps the inner recycler out of nested scrolling with any scrolling parent.
            recyclerView.isNestedScrollingEnabled = false
        }
        mTitleView.titleView.apply {
            // Long titles are cut at the end with an ellipsis.
            ellipsize = TextUtils.TruncateAt.END
            setGBSettingsFont(uiParameters.mTitleFont)
        }

        mSubTitle.setGBSettingsFont(uiParameters.mSubtitleFont)

        mBottomInfoText.setGBSettingsFont(uiParameters.mTextFont)
    }

    open fun applyThumbFormat(uiParams: T) {
        // Implement in extended cells if needed
    }

    /**
     * By default the slideshow parameters come only from the section id; subclasses can override
     * this to use more fields.
     */
    open fun getSlideshowUIParams(uiParams: T): CommonListSlideshowCell.CommonSlideshowCellUIParameters =
        CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(uiParams.mSectionId)

    fun getSlideshowView() = mSlideShowCell.mSlideshow

    fun getSlideshowBottomRightInfo() = mSlideShowCell.mBottomRightInfo

    override fun findViews() {
        mCellContent = findViewById(R.id.visual_cell_layout)
        mSlideShowCell = findViewById(R.id.visual_cell_slideshow)
        mSlideShowShadowContainer = findViewById(R.id.visual_cell_slideshow_shadow_container)
        mCellDescriptionContent = findViewById(R.id.visual_cell_infos_content)
        mTitleView = findViewById(R.id.visual_cell_title)
        mSubTitle = findViewById(R.id.visual_cell_subtitle)
        mBottomInfoContainer = findViewById(R.id.visual_cell_bottomInfo_container)
        mBottomInfoIcon = findViewById(R.id.visual_cell_bottomInfo_icon)
        mBottomInfoText = findViewById(R.id.visual_cell_bottomInfo_address)
    }

    override fun applyShape() {
        // When shapeOnCell is false, asNoShape is passed, so the cell is drawn without the
        // background shape.
        val shouldHaveShape = if (uiParameters.shapeOnCell) GBBackgroundShapeInfo() else GBBackgroundShapeInfo.asNoShape
        manageCellShape(uiParameters.mBackgroundShape, shouldHaveShape)
    }

    /**
     * Unlike the shadow, the border has no thumbnail variant and always applies to the cell.
     */
    override fun applyBorder() {
        manageCellBorder(uiParameters.cellBorder)
    }

    override fun applyShadow() {
        // Reset last shadow shapes
        mSlideShowShadowContainer.setVirtualShadow(null)
        cellBackgroundView.setVirtualShadow(null)

        // If mShadow is null or disabled, both views stay cleared.
        uiParameters.mShadow?.let {
            if (it.isEnabled) {
                // shadowOnCell takes priority, so a thumbnail shadow is used only when it is false
                // and shadowOnThumb is true.
                if (uiParameters.shadowOnCell) {
                    manageCellShadow(it, uiParameters.mBackgroundShape)
                }
                else if (uiParameters.shadowOnThumb) {
                    // The thumbnail shadow follows mThumbShape rather than the cell's background
                    // shape.
                    mSlideShowShadowContainer.setSettingsShadow(it, uiParameters.mThumbShape)
                }
            }
        }
    }

    override fun applyParentsClips() {
        GBUiUtils.setAllParentsClips(mSlideShowCell, false)
    }
}
