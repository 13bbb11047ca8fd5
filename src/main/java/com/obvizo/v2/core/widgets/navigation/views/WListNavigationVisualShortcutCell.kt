/*
 * Grid cell view for a visual navigation shortcut: it inflates its layout into the content area of
 * the common cell and exposes the icon, the two texts and the container for the indicator to fill.
 * Shape, shadow and border follow the nested parameters class, which adds horizontal alignment and
 * icon color to the shared widget settings.
 */
package com.obvizo.v2.core.widgets.navigation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell
import com.obvizo.v2.data.SettingsConstants

class WListNavigationVisualShortcutCell @JvmOverloads constructor(context: Context,
                                     attrs: AttributeSet? = null,
                                     defStyleAttr: Int = 0) : WidgetGrenadineCommonCell<WListNavigationVisualShortcutCell.WListNavigationVisualShortcutCellUIParameters>(context, attrs, defStyleAttr)
{
    /**
     * Declared above the init block, so it is already set when the block inflates the layout;
     * moving it below would leave it at 0 during inflation.
     */
    private val ID: Int = R.layout.widget_navigation_list_visual_shortcut_cell

    /**
     * The four lateinit fields below are unset until this runs, and reading them earlier throws.
     */
    override fun findViews()
    {
        mIvIcon = findViewById(R.id.ivWNavigationListIcon)
        mTvTitle = findViewById(R.id.tvWNavigationListTitle)
        mTvSubtitle = findViewById(R.id.tvWNavigationListSubtitle)
        mCellContainer = findViewById(R.id.cell_container)
    }

    /**
     * The shape is applied only when the settings enable it on the cell; the border is always
     * applied.
     */
    override fun applyShape() {
        if(uiParameters.shapeOnCell)
        {
            manageCellShape(uiParameters.mBackgroundShape)
        }
    }

    override fun applyBorder() {
        manageCellBorder(uiParameters.cellBorder)
    }

    override fun applyShadow() {
        if(uiParameters.shadowOnCell) {
            manageCellShadow(uiParameters.mShadow, uiParameters.mBackgroundShape)
        }
    }

    /**
     * Turns off clipping from the content up to the parent view, or up to this cell when it has no
     * parent view, so a shadow or shape is not cut off.
     */
    override fun applyParentsClips() {
        GBUiUtils.setParentsClipsUntil(cellContent, false, this.parent as? View ?: this)
    }

    init {
        LayoutInflater.from(context).inflate(ID, cellContent, true)
    }

    /**
     * The title uses the subtitle font setting and the subtitle uses the text font; the same
     * padding is set on all four sides.
     */
    override fun initUI(params : WListNavigationVisualShortcutCellUIParameters) {
        super.initUI(params)
        cellContent.setPadding(params.cellPadding, params.cellPadding, params.cellPadding, params.cellPadding)
        mTvTitle.setGBSettingsFont(params.mSubtitleFont)
        mTvTitle.setIsRtl(params.mIsRtl)
        mTvSubtitle.setGBSettingsFont(params.mTextFont)
        mTvSubtitle.setIsRtl(params.mIsRtl)
    }

    class WListNavigationVisualShortcutCellUIParameters : GrenadineWidgetUIParams() {

        var mHorizontalAlign: SettingsConstants.HorizontalAlign = SettingsConstants.HorizontalAlign.LEFT
            private set

        var mIconColor: Int = 0
            private set

        /**
         * Fills the shared fields first and then adds alignment and icon color; it returns itself
         * so calls can be chained.
         */
        override fun generateWidgetParameters(
            sectionId: String?,
            widgetId: String?
        ): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)
            mHorizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(mWidgetId)
            mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId)
            return this
        }
    }

    lateinit var mIvIcon: GBImageView
    lateinit var mTvSubtitle: GBTextView
    lateinit var mTvTitle: GBTextView
    lateinit var mCellContainer: LinearLayout
}
