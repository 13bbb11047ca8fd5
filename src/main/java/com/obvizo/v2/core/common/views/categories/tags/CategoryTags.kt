/*
 * Shows a horizontally scrolling strip of tag cells, one for each subsection whose title is not
 * empty. initUI builds the cells, and each click first selects its cell through setItemSelected,
 * then tells the listener. setItemSelected keeps a single cell selected and scrolls it near the
 * left edge. getTagsHeight predicts the strip's height from the title font alone, using a cell
 * that is never shown.
 */
package com.obvizo.v2.core.common.views.categories.tags

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.Settings
import java.util.ArrayList

class CategoryTags : HorizontalScrollView {
    val categoryContainer: LinearLayout
    /**
     * Holds cells in creation order. A cell's tag is its subsection index, not its index in this
     * list, and the two differ once untitled subsections are skipped. Calling initUI a second time
     * appends a duplicate set of cells.
     */
    var mCells: ArrayList<CategoryTagCell> = ArrayList()

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_tags, this, true)
        isHorizontalScrollBarEnabled = false
        // The container is stretched to at least the width of the scroll view when the cells are
        // narrower than it.
        isFillViewport = true
        categoryContainer = this.findViewById(R.id.category_tags_container)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_tags, this, true)
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        categoryContainer = this.findViewById(R.id.category_tags_container)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_tags, this, true)
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        categoryContainer = this.findViewById(R.id.category_tags_container)
    }

    fun initUI(sectionId: String, listener: RootActivity.SubsectionChangeListener) {
        val bgColor = Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId)
        categoryContainer.setBackgroundColor(bgColor)

        // Without a background color, the horizontal padding matches the vertical one
        val verticalPadding = categoryContainer.resources.getDimensionPixelSize(R.dimen.category_tags_vertical_padding)
        val horizontalPadding = if (bgColor == 0) verticalPadding else categoryContainer.resources.getDimensionPixelSize(R.dimen.category_tags_horizontal_padding)
        categoryContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        val cellCount: Int = Settings.getGbsettingsSectionsSubsectionsCount(sectionId)
        for (i in 0 until cellCount) {
            val subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i)
            // Skipped subsections leave gaps in the tags. For example, with titles at 0 and 2 and
            // an empty one at 1, the cells get tags 0 and 2.
            if (subsectionTitle.isNullOrEmpty()) continue

            val position = i

            val cell = CategoryTagCell(context)
            val layoutParams = cell.shadow.layoutParams as ViewGroup.MarginLayoutParams
            // Gives 2dp on each side, so neighbouring tags end up 4dp apart.
            layoutParams.marginEnd = getPx(2)
            layoutParams.marginStart = getPx(2)

            cell.initUI(sectionId)
            // setItemSelected finds the cell by this tag.
            cell.tag = position
            cell.categoryTitleView.text = subsectionTitle
            cell.setOnClickListener(View.OnClickListener {
                // The visual selection changes before the listener hears of the new subsection.
                setItemSelected(position)
                listener.notifyChangeSubsection(position)
            })

            categoryContainer.addView(cell)
            mCells.add(cell)
        }
    }

    /**
     * Leaves exactly one cell selected: the cell of the subsection at position (subsections
     * without a title have no cell). Only selected cells are reset, because each setSelected call
     * rebuilds that cell's background.
     */
    fun setItemSelected(position: Int) {
        for (cell in mCells) {
            if (cell.isSelected) {
                cell.isSelected = false
            }
        }
        // Throws NoSuchElementException when no cell has this tag, for example when the position
        // belongs to an untitled subsection.
        val cell = mCells.first { it.tag == position }
        cell.isSelected = true

        // Scrolls so the cell's left edge lands at the given dimension's offset from the strip's
        // left edge. The vertical position stays at 0.
        smoothScrollTo(
            cell.left - resources.getDimensionPixelOffset(R.dimen.circleband_animation_left_edge),
            0
        )
    }

    companion object {
        fun getTagsHeight(context: Context, sectionId: String): Int {
            // The cell is never attached to a view, so only its title font is used for measuring.
            val cell = CategoryTagCell(context)
            cell.categoryTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesTagsCellTitleFont(sectionId))

            // Height is the title's measured height plus top and bottom padding. For example, a
            // 40px title with 8px padding gives 56px.
            return cell.categoryTitleView.getTextViewDimension().h + (context.resources.getDimensionPixelOffset(
                R.dimen.category_tags_vertical_padding
            ) * 2)
        }
    }
}
