/*
 * Base for immersive card banner cells in a widget. It inflates a shared layout, keeps references
 * to the background image, effect overlay and content container, and styles them from a parameters
 * object. initUI sizes the cell from the screen and applies RTL, padding and the effect overlay.
 * The shape, border, shadow and parent-clip hooks read the same uiParameters. The nested params
 * class fills its fonts, icon colors, toolbar flag and effect image from the widget's immersive
 * card settings.
 */
package com.obvizo.v2.core.common.views.grenadine.immersive.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

abstract class WImmersiveCardBannerCell<T : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WidgetGrenadineCommonCell<T>(context, attrs, defStyleAttr) {

    private val ID = R.layout.widget_immersive_card_banner_cell


    lateinit var mBackgroundImageView: GBImageView

    lateinit var mEffectImageView: View
    lateinit var mContentContainer: GBLinearLayout


    init {
        // The layout is attached to cellContent, so the findViewById calls below can resolve
        // its children.
        LayoutInflater.from(context).inflate(ID, cellContent, true)
        mBackgroundImageView = findViewById<View>(R.id.immersive_cell_background) as GBImageView
        mEffectImageView = findViewById<View>(R.id.immersive_cell_effect_image)
        mContentContainer = findViewById<View>(R.id.immersive_cell_content_container) as GBLinearLayout
    }

    /**
     * The effect overlay's corner radius is derived from the background shape, so the overlay gets
     * the same corner radius as the cell. The cell background is set transparent at the end.
     */
    override fun initUI(uiParameters: T) {
        super.initUI(uiParameters)
        layoutParams = ViewGroup.MarginLayoutParams(getCellWidth(), getCellHeight())
        cellBackgroundView.setShouldClipOnChild(true)
        mContentContainer.setIsRtl(uiParameters.mIsRtl)
        val cellPadding = uiParameters.cellPadding
        mContentContainer.setPadding(cellPadding, cellPadding, cellPadding, cellPadding)
        UiUtils.buildEffectImageOverlay(uiParameters.mEffectImage, mEffectImageView, GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParameters.mBackgroundShape)).toInt())
        setBgColor(Color.TRANSPARENT)
    }

    override fun applyShape() {
        manageCellShape(uiParameters.mBackgroundShape)
    }

    override fun applyBorder() {
        manageCellBorder(uiParameters.cellBorder)
    }

    override fun applyShadow() {
        // The virtual shadow is cleared first, so a disabled shadow, or one drawn on the widget
        // instead, leaves no shadow on the cell.
        cellBackgroundView.setVirtualShadow(null)
        if (uiParameters.mShadow != null && uiParameters.mShadow.isEnabled) {
            if (!uiParameters.shadowOnWidget) {
                manageCellShadow(uiParameters.mShadow, uiParameters.mBackgroundShape)
            }
        }
    }

    /**
     * Width is 70% of the screen width plus cellSpacing minus both margins, truncated. Example: a
     * width of 1080, spacing of 20 and margins of 16 and 16 give 756 + 20 - 32 = 744.
     */
    protected open fun getCellWidth(): Int {
        return (UiUtils.getScreenWidth(context) * 0.7 + uiParameters.cellSpacing - uiParameters.mMarginLeft - uiParameters.mMarginRight).toInt()
    }

    /**
     * Height is half the screen height, truncated; for example, 1920 gives 960.
     */
    protected open fun getCellHeight(): Int {
        return (UiUtils.getScreenHeight(context) * 0.5).toInt()
    }

    override fun applyParentsClips() {
        // The stopping view is the direct parent when it is a View, otherwise this cell itself.
        GBUiUtils.setParentsClipsUntil(this, false, if (parent is View) parent as View else this)
    }


    open class WImmersiveCardBannerCellUIParams : GrenadineWidgetUIParams() {

        var mActionIconColor:Int =0
        var mActionIconSelectedColor:Int =0
        var mShowToolbar:Boolean =false
        var mInfosFont:GBSettingsFont= GBSettingsFont()
        var mEffectImage:GBSettingsEffectImage = GBSettingsEffectImage()
            private set

        /**
         * The base parameters are generated first. The title, subtitle, text and info fonts are
         * then overwritten with this widget's immersive card values. The method returns this, so
         * the caller gets back the same object.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardTitlefont(widgetId)
            mInfosFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardInfosfont(widgetId)
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardSubtitlefont(widgetId)
            mTextFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardTextfont(widgetId)
            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsImmersivecardEffectimage(widgetId)
            // The default bitmap is a solid color fill, built anew on every call.
            mDefaultBitmap = UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"))
            return this
        }


    }


}
