/*
 * Renders one tab-like label for a subsection: a styled title with a separator bar under it whose
 * width animates between zero and the title's width as the selection changes. initUI must run
 * before the selection changes, since it applies the section's font, selected title color,
 * separator color and shape. setSelected then swaps the title colors and drives animateSeparator.
 * When the cell has no width yet, the animation waits for the first pre-draw.
 */
package com.obvizo.v2.core.common.views.categories.labels

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.doOnPreDraw
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class CategoryLabelCell : RelativeLayout {

    val container: RelativeLayout
    val categoryTitleView: GBTextView
    val separatorView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.category_label_cell, this, true)
        container = findViewById(R.id.cell_container)
        categoryTitleView = findViewById(R.id.category_title)
        separatorView = findViewById(R.id.category_separator)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initUI(sectionId: String) {
        categoryTitleView.apply {
            setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesLabelsCellTitleFont(sectionId).apply {
                selectedColor = Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedTitleColor(sectionId)
            })
        }

        val borderColor = Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId)
        // A border color of 0 means no separator is shown; the separator is hidden but still
        // styled below.
        when (borderColor) {
            0 -> separatorView.visibility = View.GONE
        }

        separatorView.apply {
            setBackgroundColor(borderColor)
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context,
                    GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsCategoriesLabelsShape(sectionId)))
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        when (selected) {
            true -> categoryTitleView.setSelectedColor()
            else -> categoryTitleView.setNormalColor()
        }

        // Not laid out yet: wait for the first draw so the title width is known
        when (width <= 0) {
            true -> {
                doOnPreDraw { animateSeparator() }
            }
            else -> {
                animateSeparator()
            }
        }
    }

    private fun animateSeparator() {
        // The direction follows the already-updated isSelected: for a title 120 px wide, selecting
        // animates 0→120 and deselecting animates 120→0.
        val startWidth = if (isSelected) 0 else categoryTitleView.width
        val endWidth = if (isSelected) categoryTitleView.width else 0

        val anim = ValueAnimator.ofInt(startWidth, endWidth)
        // Each frame writes the animated width back through layoutParams, and reassigning them
        // makes the view request a new layout.
        anim.addUpdateListener {
            val layoutParams = separatorView.layoutParams
            layoutParams.width = it.animatedValue as Int
            separatorView.layoutParams = layoutParams
        }
        anim.duration = ANIMATION_DURATION
        anim.start()
    }

    companion object {
        /**
         * CategoryLabels also uses this to delay the subsection switch until the separator
         * animation ends.
         */
        val ANIMATION_DURATION = 300L
    }
}
