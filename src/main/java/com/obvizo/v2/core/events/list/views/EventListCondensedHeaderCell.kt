/*
 * Shows a condensed date header cell for an event list, made of a background view and a date text
 * view inflated from a layout. The cell's constructors inflate the layout and bind both child
 * views, and initUI then styles them from an EventListCondensedHeaderCellUIParameters object. That
 * object is filled per section from Settings by generateParameters. Callers should build the
 * parameters with generateParameters before passing them to initUI, since until then its fields
 * hold only default objects.
 */
package com.obvizo.v2.core.events.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EventListCondensedHeaderCell : GBFrameLayout {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflation must come before findViews, because both lookups search the children this inflate
     * attaches to the cell.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        findViews()
    }

    /**
     * This is the layout inflated into the cell by the constructor.
     */
    private val ID: Int = R.layout.event_list_condensed_header_cell
    lateinit var mCellBackgroundView: GBBackgroundViewV2
    lateinit var mCellDate: GBTextView



    fun findViews() {
        mCellBackgroundView = findViewById(R.id.cell_background)
        mCellDate = findViewById(R.id.cell_date)
    }

    /**
     * This must run after construction, since it uses the views bound by findViews, and it
     * replaces any layoutParams set earlier.
     */
    fun initUI(uiParams: EventListCondensedHeaderCellUIParameters)
    {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        // With clipping off, children such as the background and its shadow can draw outside the
        // cell's own bounds.
        clipChildren = false
        clipToPadding = false

        setIsRtl(uiParams.mIsRtl)
        mCellDate.setGBSettingsFont(uiParams.mDateFont)

        // Only right-to-left sets the gravity here, so a left-to-right cell keeps whatever gravity
        // the layout gives the date.
        if(uiParams.mIsRtl)
            mCellDate.gravity = Gravity.RIGHT

        mCellBackgroundView.setSettingsShape(uiParams.mBackgroundShape)
        mCellBackgroundView.bgColor = UiUtils.addOpacity(uiParams.mDateBackground.color, uiParams.mDateBackground.opacity)
        mCellBackgroundView.borderColor = uiParams.mDateBorder.color
        // The border size is kept in dp in the settings and is converted to pixels for the view.
        mCellBackgroundView.borderSize = UiUtils.convertDpToPixel(uiParams.mDateBorder.size)

        // A shadow is only applied when there are horizontal margins and something is visible to
        // cast it. For example, a transparent background with a transparent border gets no shadow.
        if(uiParams.hasHorizontalMargins() && (uiParams.mDateBackground.color != Color.TRANSPARENT || uiParams.mDateBorder.color != Color.TRANSPARENT))
        {
            mCellBackgroundView.setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
        }


    }



    /**
     * generateParameters fills this object from Settings for one section and returns the same
     * instance, so it can be created and filled in one expression.
     */
    open class EventListCondensedHeaderCellUIParameters: CommonListCellBaseUIParameters()
    {
        var mDateBorder = GBSettingsBorder()
            private set
        var mDateBackground: GBSettingsBackground = GBSettingsBackground()
            private set
        var mDateFont = GBSettingsFont()
            private set
        /**
         * This starts as START_DATE until generateParameters runs, and initUI does not read it.
         */
        var mBulletDisplay = SettingsConstants.BulletDisplayType.START_DATE
            private set

        override fun generateParameters(sectionId: String): EventListCondensedHeaderCellUIParameters
        {
            // The base class fills its own fields first, including the RTL flag, shape and shadow
            // that initUI reads from this object.
            super.generateParameters(sectionId)

            mDateBorder = Settings.getGbsettingsSectionsDateborder(sectionId)
            mDateBackground = Settings.getGbsettingsSectionsDatebackground(sectionId)
            mDateFont = Settings.getGbsettingsSectionsDatefont(sectionId)
            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId)

            return this
        }
    }

}
