/*
 * Renders a map widget's visual cell: a slideshow with an optional address area and toolbar, laid
 * out from per-widget settings. WMapVisualCellUIParameters.generateWidgetParameters loads those
 * settings for one widget id, and initUI, getSlideshowUIParams and applyThumbFormat then apply
 * them to the inherited views. Until generateWidgetParameters runs, the three flags stay true and
 * pagerOnColor stays -1.
 */
package com.obvizo.v2.core.widgets.content.maps.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.views.PagerEffectListener

class WMapVisualCell : WVisualGrenadineCell<WMapVisualCell.WMapVisualCellUIParameters> {

    override fun initUI(uiParameters: WMapVisualCellUIParameters) {
        super.initUI(uiParameters)

        mBottomInfoContainer.visibility = if (uiParameters.mShowAddress) View.VISIBLE else View.GONE
        mSlideShowCell.mTopRightActionContent.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE

        // Feedback fires each time a page passes halfway through a swipe, not only when the page
        // settles.
        mSlideShowCell.mSlideshow.setPagerEffectListener(object : PagerEffectListener {
            override fun onPageHalfScrolled(view: View) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view);
            }

            override fun onPageChanged(view: View, newPage: Int) {

            }
        })
    }

    override fun getSlideshowUIParams(uiParams: WMapVisualCellUIParameters): CommonListSlideshowCell.CommonSlideshowCellUIParameters {
        // Only pagerOnColor is added; every other slideshow value comes unchanged from the
        // parent's params.
        return super.getSlideshowUIParams(uiParams).apply {
            pagerOnColor = uiParams.pagerOnColor
        }
    }


    override fun applyThumbFormat(uiParams: WMapVisualCellUIParameters) {
        // The available width is the screen width minus twice cellPadding, the widget's left and
        // right padding and the cell's left and right margins. For example,
        // 1080 - 2*16 - 10 - 10 - 8 - 8 = 1012.
        val availableWidth = UiUtils.getScreenWidth(context) - (uiParams.cellPadding * 2) - uiParams.widgetPadding.paddingLeft - uiParams.widgetPadding.paddingRight - uiParams.mMarginLeft - uiParams.mMarginRight

        // The params are assigned back to the view so that the new width and height take effect.
        mSlideShowCell.mSlideshowContent.layoutParams = mSlideShowCell.mSlideshowContent.layoutParams.apply {
            width = availableWidth

            // With availableWidth 1012, RATIO_43 gives 1012 / 1.33 = 760.9, cut to 760;
            // GOLDEN_RATIO gives 1012 / 1.618 = 625.46, cut to 625; any other format gives a
            // square of 1012.
            this.height = when (uiParams.mThumbFormat) {
                SettingsConstants.ThumbFormat.RATIO_43 -> (availableWidth / 1.33).toInt()
                SettingsConstants.ThumbFormat.GOLDEN_RATIO -> (availableWidth / 1.618).toInt()
                else ->
                    availableWidth
            }
        }
    }

    /**
     * The setters are private, so generateWidgetParameters is the only thing here that changes
     * these values.
     */
    class WMapVisualCellUIParameters : GrenadineWidgetUIParams() {
        var mInfosEnabled = true
            private set
        var mShowAddress = true
            private set
        var mShowToolbar = true
            private set
        var pagerOnColor: Int = -1
            private set


        /**
         * Returns this same instance, filled in place, so the call can be chained.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WMapVisualCellUIParameters {
            super.generateWidgetParameters(sectionId, widgetId)
            mInfosEnabled = WidgetsSettings.getGbsettingsWidgetsInfosEnabled(mWidgetId)
            mShowAddress = WidgetsSettings.getGbsettingsWidgetsShowAddress(mWidgetId)
            // The toolbar is shown only when the widget setting is on and the bookmark module is
            // present.
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(mWidgetId) && Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
            pagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(mWidgetId)
            mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbFormat(mWidgetId)

            return this
        }
    }

    /**
     * Both shorter constructors end in the three-argument one, with null attrs and 0 as
     * defStyleAttr.
     */
    constructor(context: Context) : this(context, null)


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
