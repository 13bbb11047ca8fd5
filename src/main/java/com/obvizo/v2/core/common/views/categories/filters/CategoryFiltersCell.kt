/*
 * A single cell of the filters band: inflates its layout, then styles the title font, background,
 * border, shape and shadow from the section's filters-band settings. initUI stores the section id
 * and applies the unselected style. setSelected later switches between the selected and normal
 * colour sets by re-reading settings with that stored id, so initUI should run before selection
 * changes. For round shapes, a layout listener turns the shape into a custom radius derived from
 * the measured height.
 */
package com.obvizo.v2.core.common.views.categories.filters

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.data.Settings

class CategoryFiltersCell : GBBackgroundViewV2 {

    /**
     * Set only by initUI; until then every settings lookup receives null.
     */
    private var mSectionId : String? = null
    val mCategoryTitleView: GBTextView

    /**
     * The three constructors do the same work. The layout is attached to this view, and
     * wrap-content margin params are set so a parent can apply margins to the cell.
     */
    constructor(context: Context) : super(context) {
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.category_filters_cell, this, true)
        clipChildren = false
        mCategoryTitleView = view.findViewById(R.id.category_title)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.category_filters_cell, this, true)
        clipChildren = false
        mCategoryTitleView = view.findViewById(R.id.category_title)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.category_filters_cell, this, true)
        clipChildren = false
        mCategoryTitleView = view.findViewById(R.id.category_title)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun initUI(sectionId: String) {
        mSectionId = sectionId
        val font = Settings.getGbsettingsSectionsCategoriesFiltersbandCellTitlefont(sectionId)
        // The selected title colour is stored on the font so that setSelectedColor and
        // setNormalColor on the title view can switch between the two.
        font.selectedColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellSelectedtitlecolor(sectionId)
        mCategoryTitleView.setGBSettingsFont(font)
        val shape = Settings.getGbsettingsSectionsCategoriesFiltersbandShape(mSectionId)
        setSettingsShape(shape)
        // Starts in the unselected style; a later setSelected(true) replaces it.
        configureNormalItem()
        if(shape.type == GBUIShape.ShapeType.ROUND) {
            // A round shape needs a radius of half the laid-out height, so recompute it when the height changes
            addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if(oldBottom - oldTop != bottom - top) {
                    // Only fires when the height changes. The radius comes from integer
                    // half-height passed through getDp, e.g. a 41-pixel-tall cell passes 20. The
                    // captured shape object is mutated, so later calls reuse the CUSTOM type.
                    shape.type = GBUIShape.ShapeType.CUSTOM
                    shape.radius = ((bottom - top) / 2).getDp()
                    setSettingsShape(shape)
                    // The shadow is reapplied with the new shape only when the cell has a fill or
                    // border colour.
                    if (borderColor != 0 || bgColor != 0) {
                        val shadow: GBSettingsShadow = Settings.getGbsettingsSectionsCategoriesFiltersbandShadow(mSectionId)
                        setSettingsShadow(shadow, shape)
                    }
                }
            }
        }
    }

    /**
     * Runs the base selection logic first, then restyles background, border, shadow and title
     * colour for the new state.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            configureSelectedItem()
        } else {
            configureNormalItem()
        }
    }

    private fun configureSelectedItem() {
        bgColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellSelectedbackgroundColor(mSectionId)
        borderColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellSelectedbordercolor(mSectionId)
        val shadow: GBSettingsShadow = Settings.getGbsettingsSectionsCategoriesFiltersbandShadow(mSectionId)
        // A cell with neither fill nor border colour gets its shadow disabled, so it casts no
        // shadow.
        if (bgColor == 0 && borderColor == 0) {
            shadow.isEnabled = false
        }
        // The shape is read from settings for this shadow call rather than taken from the listener
        // in initUI.
        val shape = Settings.getGbsettingsSectionsCategoriesFiltersbandShape(mSectionId)
        setSettingsShadow(shadow, shape)
        mCategoryTitleView.setSelectedColor()
    }

    /**
     * Mirrors configureSelectedItem using the normal-state colours, and sets the title back to its
     * normal colour.
     */
    private fun configureNormalItem() {
        bgColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellBackgroundColor(mSectionId)
        borderColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellBordercolor(mSectionId)
        val shadow: GBSettingsShadow = Settings.getGbsettingsSectionsCategoriesFiltersbandShadow(mSectionId)
        if (bgColor == 0 && borderColor == 0) {
            shadow.isEnabled = false
        }
        val shape = Settings.getGbsettingsSectionsCategoriesFiltersbandShape(mSectionId)
        setSettingsShadow(shadow, shape)
        mCategoryTitleView.setNormalColor()
    }
}
