/*
 * Builds a horizontally scrolling row of CategoryLabelCell views, one for each subsection of a
 * section that has a non-empty title, and keeps a single selection among them. initUI styles the
 * container, creates the cells tagged with their subsection index and wires their clicks. A click
 * selects the cell at once through setItemSelected, and the index reaches the listener only after
 * the cell's animation duration. The companion computes the row's height up front from the same
 * settings, without laying the row out.
 */
package com.obvizo.v2.core.common.views.categories.labels

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.data.Settings

class CategoryLabels : HorizontalScrollView {

    val categoryContainer: LinearLayout
    /**
     * Holds only the cells for titled subsections, in order; their tags, not their list positions,
     * carry the subsection index.
     */
    var mCells = arrayListOf<CategoryLabelCell>()

    init {
        LayoutInflater.from(context).inflate(R.layout.category_labels, this, true)
        setHorizontalScrollBarEnabled(false)
        isFillViewport = true
        categoryContainer = findViewById(R.id.category_labels_container)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initUI(sectionId: String, listener: RootActivity.SubsectionChangeListener) {
        categoryContainer.apply {
            setBackgroundColor(Settings.getGbsettingsSectionsCategoriesLabelsBackgroundcolor(sectionId))
            setPadding(
                resources.getDimensionPixelSize(R.dimen.category_labels_horizontal_padding),
                resources.getDimensionPixelSize(R.dimen.category_labels_top_padding),
                resources.getDimensionPixelSize(R.dimen.category_labels_horizontal_padding),
                calculateBottomPadding(context, sectionId)
            )
        }

        val subsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId)
        for (i in 0 until subsCount) {
            val title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i)
            // Skipped indices leave gaps, so with titles at 0 and 2 the list holds two cells,
            // tagged 0 and 2.
            if (title.isNullOrEmpty()) continue
            val cell = CategoryLabelCell(context)
            // Spacing goes after every cell except the one for the last subsection index.
            if (i != subsCount - 1) {
                val layoutParams = cell.container.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginEnd = cell.resources.getDimensionPixelSize(R.dimen.category_labels_cell_horizontal_padding)
            }

            cell.apply {
                initUI(sectionId)
                tag = i
                categoryTitleView.text = title
                setOnClickListener {
                    // The selection shows right away; setItemSelected returns early on the
                    // already-selected cell, so clicking it again skips the visuals but still
                    // notifies the listener after the delay.
                    setItemSelected(i)
                    // let the separator animation finish before switching subsection
                    postDelayed({
                        listener.notifyChangeSubsection(i)
                    }, CategoryLabelCell.ANIMATION_DURATION)
                }
            }
            categoryContainer.addView(cell)
            mCells.add(cell)
        }
    }

    /**
     * Precondition: position must be the tag of an existing cell, since first throws when no cell
     * matches.
     */
    fun setItemSelected(position: Int) {
        // The cell of the subsection at position; subsections without a title have none.
        val selectedCell = mCells.first { it.tag == position }

        // if the new one is the same as the actual one, leave
        if (selectedCell.isSelected) return

        // remove the selection to all other cells
        for (cell in mCells) {
            if (cell.isSelected) {
                cell.isSelected = false
            }
        }

        // set the new selected cell and scroll to it
        selectedCell.let {
            it.isSelected = true
            // Scrolls so the cell's left edge sits the circleband_animation_left_edge offset in
            // from the start of the viewport.
            smoothScrollTo(it.left - resources.getDimensionPixelOffset(R.dimen.circleband_animation_left_edge), 0)
        }
    }


    companion object {

        /**
         * A zero border color picks the no-border bottom padding, which matches the hidden
         * separator in CategoryLabelCell.
         */
        private fun calculateBottomPadding(context: Context, sectionId: String): Int = when (Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId)) {
            0 -> {
                context.resources.getDimensionPixelSize(R.dimen.category_labels_bottom_padding_no_border)
            }
            else -> {
                context.resources.getDimensionPixelSize(R.dimen.category_labels_bottom_padding_with_border)
            }
        }

        fun getLabelsHeight(context: Context, sectionId: String): Int {
            // A throwaway cell, styled like the real ones, supplies the title height before any
            // layout.
            val label = CategoryLabelCell(context)
            label.initUI(sectionId)
            // With a border, the separator's height and top margin add to the padding; for
            // example, top 8 + title 20 + (padding 4 + separator 2 + margin 3) gives 37.
            val bottomPadding =
                    if (Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId) != 0) {
                        calculateBottomPadding(context, sectionId) +
                                context.resources.getDimensionPixelSize(R.dimen.category_labels_cell_separator_height) +
                                context.resources.getDimensionPixelSize(R.dimen.category_labels_cell_separator_top_margin)
                    } else {
                        calculateBottomPadding(context, sectionId)
                    }
            return context.resources.getDimensionPixelSize(R.dimen.category_labels_top_padding) +
                    label.categoryTitleView.textViewDimension.h + bottomPadding
        }
    }
}
