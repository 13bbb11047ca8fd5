/*
 * Draws one subsection label as a tag whose background, border, title color and shadow all come
 * from settings looked up by section id. Each constructor inflates the same layout into this view
 * and keeps the shadow, its container and the title view. initUI must then be called, because
 * every styling step reads settings through sectionId. setSelected switches between the selected
 * look and the normal look, and onAttachedToWindow lets the shadow draw past its parents' bounds.
 */
package com.obvizo.v2.core.common.views.categories.tags

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class CategoryTagCell : RelativeLayout {
    /**
     * Stays null until initUI runs. Both configure methods pass it to Settings, so calling
     * setSelected before initUI looks up settings with a null id.
     */
    var sectionId: String? = null

    /**
     * Public so CategoryTags can read its layoutParams and set the cell's side margins.
     */
    val shadow: GBExternalShadow
    val shadowContainer: FrameLayout
    val categoryTitleView: GBTextView

    constructor(context: Context) : super(context) {
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.category_tag_cell, this, true)
        shadow = this.findViewById(R.id.category_shadow)
        shadow.setClearBackgroundEnabled(true)
        shadowContainer = this.findViewById(R.id.category_shadow_container)
        categoryTitleView = this.findViewById(R.id.category_title)
        // Wrap content lets the cell size itself to its title. Margin params let a parent give it
        // margins.
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_tag_cell, this, true)
        shadow = this.findViewById(R.id.category_shadow)
        shadow.setClearBackgroundEnabled(true)
        shadowContainer = this.findViewById(R.id.category_shadow_container)
        categoryTitleView = this.findViewById(R.id.category_title)
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_tag_cell, this, true)
        shadow = this.findViewById(R.id.category_shadow)
        shadow.setClearBackgroundEnabled(true)
        shadowContainer = this.findViewById(R.id.category_shadow_container)
        categoryTitleView = this.findViewById(R.id.category_title)
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun initUI(sectionId: String) {
        this.sectionId = sectionId
        // Sizes the shadow to its content before the font is applied.
        shadow.setViewLayoutParams(
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        val fontTitle = Settings.getGbsettingsSectionsCategoriesTagsCellTitleFont(sectionId)
        // Stores the selected title color on the font object before that font is handed to the
        // title view.
        fontTitle.selectedColor =
            Settings.getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(sectionId)
        categoryTitleView.setGBSettingsFont(fontTitle)

        // The cell starts in the normal look without going through setSelected.
        configureNormalItem()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turns clipping off on every ancestor, so a shadow drawn outside the cell's bounds is not
        // cut off.
        GBUiUtils.setAllParentsClips(shadow, false)
    }

    /**
     * Each call rebuilds the container background from settings, so the look always follows the
     * current selection state.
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
        val shape = Settings.getGbsettingsSectionsCategoriesTagsShape(sectionId)
        // A ROUND shape asks for the largest float radius. Any other shape gets a radius computed
        // from its shape settings.
        val radius =
            if (shape.type === GBUIShape.ShapeType.ROUND) Float.MAX_VALUE else GBUiUtils.getRadiusForShape(
                context,
                GBUISettingsHelper.buildGBUIShape(shape))

        val bgColor = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundColor(sectionId)
        val borderColor = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedBorderColor(sectionId)

        // Kotlin's toInt clamps values above the Int range to Int.MAX_VALUE. So a ROUND radius
        // that stays that large after conversion becomes 2147483647 rather than overflowing.
        shadowContainer.background =
            UiUtils.createRectangleBackground(
                bgColor,
                UiUtils.convertPixelsToDp(radius).toInt(),
                borderColor
            )

        val gbSettingsShadow = Settings.getGbsettingsSectionsCategoriesTagsShadow(sectionId)

        // The shadow is shown only when it is enabled and the tag has something visible to cast
        // it. For example, with bgColor 0 and borderColor 0 no shadow is set, even when it is
        // enabled.
        if (gbSettingsShadow.isEnabled && ((bgColor != 0) || (borderColor != 0))) {

            // The shadow needs an explicit radius, so a round shape is turned into a custom one
            if(shape.type === GBUIShape.ShapeType.ROUND)
            {
                shape.type = GBUIShape.ShapeType.CUSTOM
                shape.radius=getDp(radius).toInt()
            }
            // Passes the shape object that Settings returned, which for ROUND has just been
            // changed in place.
            shadow.setGBSettingsShadow(gbSettingsShadow, shape)
        }

        categoryTitleView.setSelectedColor()
    }

    private fun configureNormalItem() {
        val shape = Settings.getGbsettingsSectionsCategoriesTagsShape(sectionId)
        val radius =
            if (shape.type === GBUIShape.ShapeType.ROUND) Float.MAX_VALUE else GBUiUtils.getRadiusForShape(
                context,
                GBUISettingsHelper.buildGBUIShape(shape))

        shadowContainer.background =
            UiUtils.createRectangleBackground(
                Settings.getGbsettingsSectionsCategoriesTagsCellBackgroundColor(sectionId),
                UiUtils.convertPixelsToDp(radius).toInt(),
                Settings.getGbsettingsSectionsCategoriesTagsCellBorderColor(sectionId)
            )

        val gbSettingsShadow = Settings.getGbsettingsSectionsCategoriesTagsShadow(sectionId)

        // When the setting is already disabled, nothing is passed to the shadow view and it keeps
        // whatever state it had. Otherwise the flag is cleared on the returned settings object
        // before it is passed, so the shadow is hidden.
        if (gbSettingsShadow.isEnabled) {
            gbSettingsShadow.isEnabled = false
            shadow.setGBSettingsShadow(gbSettingsShadow, shape)
        }
        categoryTitleView.setNormalColor()
    }
}
