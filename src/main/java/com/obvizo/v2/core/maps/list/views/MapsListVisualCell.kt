/*
 * Builds an image-led maps list cell on top of the visual cell base. initUI applies the section
 * background shape to the slideshow and to its top-right and bottom-right overlay components,
 * hooks slide feedback onto the pager, and shows or hides the bottom info container and the
 * toolbar. applyThumbFormat sizes the slideshow to the full usable width, with a height taken from
 * the thumb format. The nested parameters class gathers the section's visibility flags and its
 * thumbnail and border settings.
 */
package com.obvizo.v2.core.maps.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.PagerEffectListener
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class MapsListVisualCell : VisualGrenadineCell<MapsListVisualCell.MapsListVisualCellUIParams> {

    /**
     * Half-opaque black ARGB colour painted behind both right-hand overlay components of the
     * slideshow.
     */
    private val SLIDESHOW_COMPONENTS_BACKGORUND: Int = Color.parseColor("#80000000")

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * The shorter constructors pass null attributes and a zero default style to the three-argument
     * one.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    override fun initUI(uiParams: MapsListVisualCellUIParams) {
        super.initUI(uiParams)

        mSlideShowCell.apply {
            applyShapeOnSlideshow(uiParams.mBackgroundShape)
            applyShapeOnTopRightComponent(uiParams.mBackgroundShape, SLIDESHOW_COMPONENTS_BACKGORUND)
            applyShapeOnBottomRightComponent(uiParams.mBackgroundShape, SLIDESHOW_COMPONENTS_BACKGORUND)

            // Only the half-scroll callback acts, firing the slide-pager feedback on the view, and
            // page changes are ignored.
            mSlideshow.setPagerEffectListener(object : PagerEffectListener {
                override fun onPageChanged(view: View, newPage: Int) {}
                override fun onPageHalfScrolled(view: View) {
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view)
                }
            })
        }

        // The bottom info container follows the address flag, not the infos flag.
        mBottomInfoContainer.visibility = if (uiParams.mShowAddress) View.VISIBLE else View.GONE
        // The toolbar is shown only when both the section setting and the bookmark module allow
        // it, as computed in generateParameters.
        mSlideShowCell.mTopRightActionContent.visibility = if (uiParams.mShowToolbar) View.VISIBLE else View.GONE
    }

    override fun applyThumbFormat(uiParams: MapsListVisualCellUIParams) {
        val layoutParams = mSlideShowCell.mSlideshowContent.layoutParams
        // The width is the screen width minus the left and right cell margins, and the paddings
        // are removed only when the cell background is not transparent. For example, a 1080 screen
        // with margins of 32 and 32 and paddings of 16 and 16 on an opaque background gives 984.
        val width =
            UiUtils.getScreenWidth(context) - mCellMargins.left - mCellMargins.right - if (uiParams.mCellBackgroundColor != Color.TRANSPARENT) cellPaddings.left + cellPaddings.right else 0
        layoutParams.width = width

        // With a width of 984, RATIO_43 gives 984 / 1.33 = 739 after truncation, GOLDEN_RATIO
        // gives 984 / 1.618 = 608, and any other format gives a square of 984.
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> layoutParams.height = (width / 1.33).toInt()
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> layoutParams.height = (width / 1.618).toInt()
            else -> layoutParams.height = width
        }
        // The params are set back onto the view so the new size takes effect.
        mSlideShowCell.mSlideshowContent.layoutParams = layoutParams
    }

    class MapsListVisualCellUIParams : CommonListCellBaseUIParameters() {
        var mInfosEnabled: Boolean = true
            private set

        var mShowAddress: Boolean = true
            private set

        var mShowToolbar: Boolean = true
            private set

        override fun hasHorizontalMargins(): Boolean = true

        override fun generateParameters(sectionId: String): MapsListVisualCellUIParams {
            super.generateParameters(sectionId)

            mInfosEnabled = Settings.getGbsettingsSectionsInfosEnabled(sectionId)
            mShowAddress = Settings.getGbsettingsSectionsShowaddress(sectionId)
            // The toolbar needs the section's toolbar setting and also needs the bookmark module
            // to be present.
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId) && Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)

            // The placeholder bitmap is generated from the section's thumbnail background setting.
            mDefaultBitmap =
                SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))
            mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId)
            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, false)

            return this
        }

    }
}
