/*
 * Custom cell view that shows one map place inside an immersive card banner. Its constructors
 * delegate to the three-argument form, which makes the inherited content container fill its parent
 * and inflates the map content layout into it. findViews binds the inflated children to lateinit
 * fields, which must happen before initUI styles them. initUI applies the base styling first, then
 * badge backgrounds, fonts, RTL direction and line limits from a
 * WMapImmersiveCardBannerCellUIParameters. That parameters class fills itself from the per-widget
 * settings.
 */
package com.obvizo.v2.core.widgets.content.maps.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class WMapImmersiveCardBannerCell : WImmersiveCardBannerCell<WMapImmersiveCardBannerCell.WMapImmersiveCardBannerCellUIParameters> {

    /**
     * Layout resource that is inflated into mContentContainer.
     */
    private val ID = R.layout.widget_map_immersive_card_banner_cell_content

    /**
     * Reading any of these lateinit fields before findViews has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mImageActionIcon: GBImageView

    lateinit var mDistance: GBTextView

    lateinit var mInfosTopView: GBTextView

    lateinit var mTitleView: ItemTitleView

    lateinit var mInfosBottom1View: GBTextView

    lateinit var mBottomInfoContainer: GBRelativeLayout

    lateinit var mBottomInfoIcon: GBImageView

    lateinit var mBottomInfoText: GBTextView



    /**
     * Both shorter constructors reach the three-argument one, passing null attrs and a
     * defStyleAttr of 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // This relies on the super constructor having already created mContentContainer with
        // layout params. The height is changed before inflation so that the inflated content can
        // fill the cell.
        mContentContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Because attachToRoot is true, the inflated views are added directly as children of the
        // container.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
    }

    override fun findViews() {
        mImageActionIcon = findViewById(R.id.immersive_cell_action_icon)
        mDistance = findViewById(R.id.immersive_cell_distance)
        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mTitleView = findViewById(R.id.immersive_cell_title)
        mInfosBottom1View = findViewById(R.id.immersive_cell_infosBottom1)
        mBottomInfoContainer = findViewById(R.id.immersive_cell_bottomInfo_container)
        mBottomInfoIcon = findViewById(R.id.immersive_cell_bottomInfo_icon)
        mBottomInfoText = findViewById(R.id.immersive_cell_bottomInfo_address)
    }

    override fun initUI(uiParameters: WMapImmersiveCardBannerCellUIParameters) {
        // The base styling runs first so that the cell-specific settings below can override it.
        super.initUI(uiParameters)

        // The action icon and the distance badge share one background: black at 0.6 opacity, with
        // the corner radius taken from the configured background shape.
        mImageActionIcon.background = UiUtils.createRectangleBackground(UiUtils.addOpacity(Color.BLACK, 0.6f),
                                                                        uiParameters.mBackgroundShape.getRadiusBasedOnType(false))
        mDistance.background = UiUtils.createRectangleBackground(UiUtils.addOpacity(Color.BLACK, 0.6f),
                                                                 uiParameters.mBackgroundShape.getRadiusBasedOnType(false))

        mInfosTopView.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mInfosFont)
            // Line limits come from ImmersiveCardBannerLinesLimits, so every immersive banner cell
            // uses the same counts.
            maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()
        }

        mTitleView.apply {
            initWidgetUI(uiParameters.mWidgetId)
            titleView.setGBSettingsFont(uiParameters.mTitleFont)
            titleView.maxLines = ImmersiveCardBannerLinesLimits.titleLines()
            // A title longer than the allowed lines is cut with an ellipsis at its end.
            titleView.ellipsize = TextUtils.TruncateAt.END
        }

        mInfosBottom1View.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mSubtitleFont)
            maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()
        }

        // The container and its text each receive the RTL flag, so both follow the configured
        // direction.
        mBottomInfoContainer.setIsRtl(uiParameters.mIsRtl)
        mBottomInfoText.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mTextFont)
        }

    }

    class WMapImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCellUIParams() {

        /**
         * With private setters, only generateWidgetParameters can change these fields. Until it
         * runs they keep the defaults shown: false, an empty template, and true for mShowAddress.
         */
        var mInfosTopEnabled: Boolean = false
            private set

        var mInfosTopTemplate: String = ""
            private set

        var mInfosBottom1Enabled: Boolean = false
            private set

        var mInfosBottom1Template: String = ""
            private set

        var mShowAddress: Boolean = true
            private set

        /**
         * The super call fills the inherited fields first, and the lines below then read this
         * widget's own settings over them. Returning this lets the caller use the filled object
         * directly.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WImmersiveCardBannerCellUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)

            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)

            // The toolbar only makes sense when the bookmark module is available
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId) && Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
            // This overwrites the true default with the widget's stored setting.
            mShowAddress = WidgetsSettings.getGbsettingsWidgetsShowAddress(widgetId)
            return this
        }
    }
}
