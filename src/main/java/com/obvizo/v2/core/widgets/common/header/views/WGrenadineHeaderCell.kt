/*
 * Header cell view that inflates its layout into cellContent and exposes a title, a more button
 * and a content container. Its nested WGrenadineHeaderUIParams reads all of the header's settings
 * from WidgetsSettings once, at construction. initUI applies direction, padding, fonts and the
 * localized more-button label. setTitle keeps the title and button hidden until the next pre-draw,
 * when the title's min height is matched to the button's height. The applyShape, applyBorder and
 * applyShadow overrides decide which header decorations the cell draws itself. A header border is
 * drawn only when no widget border exists.
 */
package com.obvizo.v2.core.widgets.common.header.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.OneShotPreDrawListener

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.setPadding
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

class WGrenadineHeaderCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : WidgetGrenadineCommonCell<WGrenadineHeaderCell.WGrenadineHeaderUIParams>(context, attrs, defStyle) {

    private val LAYOUT_ID = R.layout.widget_grenadine_header_cell

    lateinit var title: GBTextView
        private set

    lateinit var moreButton: GBTextView
        private set

    lateinit var widgetContent: GBLinearLayout

    init {
        // The layout is attached to cellContent in init, so the id lookups in findViews search
        // inside that inflated hierarchy.
        LayoutInflater.from(context).inflate(LAYOUT_ID, cellContent, true)
    }

    override fun findViews() {
        widgetContent = findViewById(R.id.widget_header_content)
        title = findViewById(R.id.widget_header_title)
        moreButton = findViewById(R.id.widget_header_more_button)
    }

    override fun applyShape() {
        // No possible shape on header cell, only on widget or cell by default
    }

    override fun applyBorder() {
        // The header border never draws a bottom edge. The top edge is drawn only when there is no
        // widget border, and the sides also need horizontal margins. For example, a transparent
        // widget border and zero margins give a top edge only.
        val borderInfo = GBBorderInfo(drawLeft = !uiParameters.hasWidgetBorder() && uiParameters.hasHorizontalMargins(),
                drawTop = !uiParameters.hasWidgetBorder(),
                drawRight = !uiParameters.hasWidgetBorder() && uiParameters.hasHorizontalMargins())
        manageCellBorder(uiParameters.headerBorder, borderInfo)
    }

    override fun applyShadow() {
        if (uiParameters.shadowOnHeader) {
            manageCellShadow(uiParameters.mShadow, uiParameters.mBackgroundShape)
        } else {
            // Clearing the shadow stops a recycled cell from keeping the shadow set for an earlier
            // header.
            cellBackgroundView.virtualShadow = null
        }
    }

    override fun initUI(uiParameters: WGrenadineHeaderUIParams) {
        super.initUI(uiParameters)

        widgetContent.setIsRtl(uiParameters.mIsRtl)
        widgetContent.setPadding(uiParameters.headerPadding)

        title.setGBSettingsFont((uiParameters?.mTitleFont))
        moreButton.setGBSettingsFont((uiParameters?.moreButtonTitleFont))
        // The label comes from Languages, not from the params, so it is the same for every widget.
        moreButton.text = Languages.getWidgetHeaderSeeAll()
    }

    fun setTitle(title: String) {
        this.title.text = title
        // Alignment runs after the text changes, so the pre-draw pass sees the new title.
        alignTitle()
    }

    /**
     * Hides the title and the more button until the next pre-draw of the widget content,
     * where the title is aligned with the more button.
     */
    private fun alignTitle() {
        moreButton.visibility = INVISIBLE
        title.visibility = INVISIBLE

        // Runs once, at the next pre-draw of widgetContent, after the more button has been
        // measured, so its height is valid. moreButtonEnabled is read at that moment. For example,
        // a 48px button gives the title a min height of 48px. When the button is disabled it
        // becomes GONE, and the title's min height is left unchanged.
        OneShotPreDrawListener.add(widgetContent) {
            if (uiParameters.moreButtonEnabled) {
                title.minHeight = moreButton.height
                moreButton.visibility = VISIBLE
            } else {
                moreButton.visibility = GONE
            }
            title.visibility = VISIBLE
        }
    }

    /**
     * Both ids default to empty strings, and every setting below is looked up with them during
     * construction.
     */
    class WGrenadineHeaderUIParams(parentWidgetSectionId: String = "", widgetId: String = "") : WidgetHeaderUIParameters() {
        var headerPadding: GBSettingsPadding = GBSettingsPadding()
            private set

        var headerBorder: GBSettingsBorder = GBSettingsBorder()
            private set

        var moreButtonTitleFont: GBSettingsFont = GBSettingsFont()
            private set

        var widgetBorder: GBSettingsBorder = GBSettingsBorder()
            private set

        var shapeOnHeader: Boolean = false
            private set

        var shadowOnHeader: Boolean = false
            private set

        var moreButtonEnabled: Boolean = false
            private set

        var shadowOnWidget: Boolean = false
            private set

        var shapeOnWidget: Boolean = false
            private set

        init {
            // The next four reads use mWidgetId, while the header-specific reads use the
            // constructor's widgetId.
            generateWidgetParameters(parentWidgetSectionId, widgetId)
            mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(mWidgetId)
            mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId)
            // The thumb shape reuses the same shape setting as the background.
            mThumbShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId)
            mShadow = WidgetsSettings.getGbsettingsWidgetsShadow(mWidgetId)
            headerPadding = WidgetsSettings.getGbsettingsWidgetsHeaderPadding(widgetId, true)
            shapeOnHeader = WidgetsSettings.getGbsettingsWidgetsShapeOnHeader(widgetId)
            shadowOnHeader = WidgetsSettings.getGbsettingsWidgetsShadowOnHeader(widgetId)
            headerBorder = WidgetsSettings.getGbsettingsWidgetsHeaderBorder(widgetId)
            moreButtonEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderMoreButtonDisplay(widgetId)
            moreButtonTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderMoreButtonTitleFont(widgetId)
            shadowOnWidget = WidgetsSettings.getGbsettingsWidgetsShadowOnWidget(widgetId)
            shapeOnWidget = WidgetsSettings.getGbsettingsWidgetsShapeOnWidget(widgetId)
            widgetBorder = WidgetsSettings.getGbsettingsWidgetsBorder(widgetId)
        }

        fun hasWidgetBorder(): Boolean {
            // A border counts only with a non-transparent color and a positive size. A red border
            // of size 0 returns false.
            return widgetBorder.color != Color.TRANSPARENT && widgetBorder.size > 0
        }

    }

    private fun GBTextView.setStartMargin(margin: Int) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMarginStart(margin)
        layoutParams = params
    }
}
