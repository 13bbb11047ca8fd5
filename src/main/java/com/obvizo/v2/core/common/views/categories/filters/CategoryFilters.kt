/*
 * Builds a horizontal band of subsection filter pills for one section from Settings, plus a second
 * "selected" container that shows a single pill next to a clear button. initUI must run before
 * anything else, because it sets mSectionId, fills the pill strip and wires the clear button.
 * Tapping a pill calls setItemSelected, runs startSelectAnimation and notifies the listener with
 * that index after 200 ms. The clear button does the same with index 0 and startClearAnimation.
 * setItemSelected and the animator callbacks both switch the visibility of the two containers, so
 * their end states depend on which runs last.
 */
package com.obvizo.v2.core.common.views.categories.filters

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings

/**
 * CategoryFilters
 */
class CategoryFilters : FrameLayout {

    private val mCategoryContainer: LinearLayout
    private val mSelectedCategoryContainer: ConstraintLayout
    private val mClearButton: GBImageView
    private val mSelectedFilterCell: CategoryFiltersCell
    private val mClearButtonContainer: GBBackgroundViewV2
    /**
     * Assigned only in initUI; setItemSelected and configureSelectedContainer read it, so calling
     * either before initUI throws UninitializedPropertyAccessException.
     */
    private lateinit var mSectionId: String
    private val mCategoryScrollView: HorizontalScrollView

    /**
     * All three constructors inflate the same layout and look up the same ids, so a change to the
     * layout ids must be repeated in each one. Child clipping is turned off so animated cells can
     * draw outside their container.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.category_filters, this, true)
        clipToPadding = false
        clipChildren = false

        mCategoryContainer = findViewById(R.id.category_filters_container)
        mSelectedCategoryContainer = findViewById(R.id.selected_category_container)
        mClearButton = findViewById(R.id.clear_icon)
        mSelectedFilterCell = findViewById(R.id.selected_filter_cell)
        mClearButtonContainer = findViewById(R.id.clear_icon_background)
        mCategoryScrollView = findViewById(R.id.category_filter_scrollview)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.category_filters, this, true)
        clipToPadding = false
        clipChildren = false

        mCategoryContainer = findViewById(R.id.category_filters_container)
        mSelectedCategoryContainer = findViewById(R.id.selected_category_container)
        mClearButton = findViewById(R.id.clear_icon)
        mSelectedFilterCell = findViewById(R.id.selected_filter_cell)
        mClearButtonContainer = findViewById(R.id.clear_icon_background)
        mCategoryScrollView = findViewById(R.id.category_filter_scrollview)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.category_filters, this, true)
        clipToPadding = false
        clipChildren = false

        mCategoryContainer = findViewById(R.id.category_filters_container)
        mSelectedCategoryContainer = findViewById(R.id.selected_category_container)
        mClearButton = findViewById(R.id.clear_icon)
        mSelectedFilterCell = findViewById(R.id.selected_filter_cell)
        mClearButtonContainer = findViewById(R.id.clear_icon_background)
        mCategoryScrollView = findViewById(R.id.category_filter_scrollview)
    }

    /**
     * Init UI
     */
    fun initUI(sectionId: String, listener: RootActivity.SubsectionChangeListener) {
        // The parent also stops clipping, so the sliding and fading cells can draw past this
        // view's bounds; if the view has no parent yet, this step is skipped.
        parent?.let {
            if (it is ViewGroup) {
                it.clipChildren = false
            }
        }

        mSectionId = sectionId
        setBackgroundColor(Settings.getGbsettingsSectionsCategoriesFiltersbandBackgroundColor(sectionId))
        configureContainerPadding(mCategoryContainer)
        configureContainerPadding(mSelectedCategoryContainer)

        // Index 0 gets no pill: it is the unfiltered state that the clear button and
        // setItemSelected(0) return to.
        val nbItems = Settings.getGbsettingsSectionsSubsectionsCount(sectionId)
        val separatorWidth = resources.getDimensionPixelOffset(R.dimen.category_filters_cells_spacing)

        // For nbItems 4, pills are made for 1, 2 and 3. Pill 1 has no start margin and pill 3 has
        // no end margin, and every gap between neighbours is 2 × separatorWidth. An empty title is
        // skipped, but its index still counts toward these margin tests.
        for (i in 1 until nbItems) {
            val cellTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i)
            if (cellTitle.isNullOrEmpty())
                continue

            val cell = CategoryFiltersCell(context)
            // The cast needs CategoryFiltersCell to already carry MarginLayoutParams; otherwise it
            // throws.
            val lp = cell.layoutParams as MarginLayoutParams
            lp.marginStart = if (i == 1) 0 else separatorWidth
            lp.marginEnd = if (i == nbItems - 1) 0 else separatorWidth

            cell.initUI(sectionId)
            cell.mCategoryTitleView.text = cellTitle
            // The handler captures the subsection index i, not the child position, so skipped
            // titles never shift the index passed to the listener. setItemSelected first hides the
            // strip (GONE), and the animator's start callback makes it visible again for the fade.
            // The 200 ms delay matches the animation duration.
            cell.setOnClickListener { cellView ->
                setItemSelected(i)
                startSelectAnimation(cellView)

                cell.postDelayed({listener.notifyChangeSubsection(i)}, 200)
            }

            mCategoryContainer.addView(cell)
        }

        configureSelectedContainer(listener)
    }

    /**
     *  Start the close animation
     */
    private fun startClearAnimation() {
        // Fades every pill from alpha 0 to 1, while the animator below fades out the selected cell
        // and clear button over the same 200 ms.
        val showAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener {animatedValue ->
                mCategoryContainer.children.forEach {
                    val view = it as CategoryFiltersCell
                    view.setViewAlpha(animatedValue.animatedValue as Float)
                }
            }
        }
        showAnimator.start()

        // Two listeners are attached. The first re-shows both containers on start, because
        // setItemSelected(0) has just made the selected one INVISIBLE, and it scrolls the strip
        // back to its start. The second hides the selected container (GONE) at the end.
        val transTypeChildren = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    mCategoryContainer.visibility = View.VISIBLE
                    mSelectedCategoryContainer.visibility = View.VISIBLE
                    mCategoryScrollView.scrollTo(0,0)
                }

            })
            addUpdateListener {
                mSelectedFilterCell.setViewAlpha(it.animatedValue as Float)
                mClearButton.alpha = it.animatedValue as Float
                mClearButtonContainer.setViewAlpha(it.animatedValue as Float)
            }
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    mCategoryContainer.visibility = View.VISIBLE
                    mSelectedCategoryContainer.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }
        transTypeChildren.start()
    }

    /**
     *  Start the selection animation
     *  @param viewClicked The clicked category pill
     */
    private fun startSelectAnimation(viewClicked: View) {
        // The slide starts at the tapped pill's screen x minus the selected cell's left within its
        // parent, and it ends at the cell's own place. For example, a pill at screen x 300 and a
        // cell left of 16 give a start 284 px to the right.
        val location = IntArray(2)
        viewClicked.getLocationOnScreen(location)

        val transHeader = TranslateAnimation(Animation.ABSOLUTE, location[0].toFloat() - mSelectedFilterCell.left,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
        }

        mSelectedFilterCell.startAnimation(transHeader)


        // Fades the selected cell and the clear button in from 0 to 1. On start it re-shows the
        // strip that setItemSelected hid, so the other pills can fade out. On end it hides the
        // strip (GONE).
        val showAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    mCategoryContainer.visibility = View.VISIBLE
                    mSelectedCategoryContainer.visibility = View.VISIBLE
                    mSelectedFilterCell.visibility = View.VISIBLE
                }

            })
            addUpdateListener { animatedValue ->
                mSelectedFilterCell.setViewAlpha(animatedValue.animatedValue as Float)
                mClearButton.alpha = animatedValue.animatedValue as Float
                mClearButtonContainer.setViewAlpha(animatedValue.animatedValue as Float)
            }
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    mCategoryContainer.visibility = View.GONE
                    mSelectedCategoryContainer.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
        }
        showAnimator.start()

        // The other pills fade from 1 to 0, but the tapped pill drops to alpha 0 at once, so only
        // the sliding selected cell is seen in its place. The cast needs every child of the strip
        // to be a CategoryFiltersCell, which initUI ensures.
        val transTypeChildren = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 200
            addUpdateListener { animation ->
                mCategoryContainer.children.forEach {
                    val alpha: Float
                    if (it == viewClicked) {
                        alpha = 0f
                    } else {
                        alpha = animation.animatedValue as Float
                    }
                    val view = it as CategoryFiltersCell
                    view.setViewAlpha(alpha)
                }
            }
        }
        transTypeChildren.start()
    }

    /**
     * configure the selected container
     */
    private fun configureSelectedContainer(changeSubSectionListener: RootActivity.SubsectionChangeListener) {

        val sectionId = mSectionId
        val cellTextColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellTitlefont(mSectionId).getColor()
        val shape = Settings.getGbsettingsSectionsCategoriesFiltersbandShape(mSectionId)
        val shadow = Settings.getGbsettingsSectionsCategoriesFiltersbandShadow(mSectionId)
        val backgroundColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellBackgroundColor(mSectionId)
        val borderColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellBordercolor(mSectionId)

        // With both the background color and the border color at 0, nothing is drawn to cast a
        // shadow, so the shadow is switched off before it is applied.
        if (backgroundColor == 0 && borderColor == 0) {
            shadow.isEnabled = false
        }

        mClearButtonContainer.setBgColor(backgroundColor)
        mClearButtonContainer.setBorderColor(borderColor)
        mClearButtonContainer.setSettingsShape(shape)
        mClearButtonContainer.setSettingsShadow(shadow, shape)

        val clearButtonIcon = GBIcon("close_big", cellTextColor)
        val img = DataManager.instance().getSettingsIcon(clearButtonIcon)
        mClearButton.setImageBitmap(img)

        mClearButton.contentDescription = Languages.getAccessibilityCustomSearchClearButton()

        // On any height change, including the first layout from 0, the shape becomes CUSTOM with a
        // radius from half the height (h 40 gives getDp(20)), and both shape and shadow are
        // applied again.
        mClearButton.addOnLayoutChangeListener(OnLayoutChangeListener { _v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if ((bottom - top) != (oldBottom - oldTop) ) {
                val h = bottom - top
                shape.type = GBUIShape.ShapeType.CUSTOM
                shape.radius = getDp(h / 2)
                mClearButtonContainer.setSettingsShape(shape)
                mClearButtonContainer.setSettingsShadow(shadow, shape)
            }
        })
        // Clearing returns to index 0. The strip becomes visible at once, and the listener hears
        // about it after the 200 ms animation.
        mClearButton.setOnClickListener { view ->
            setItemSelected(0)
            startClearAnimation()

            mClearButton.postDelayed({ changeSubSectionListener.notifyChangeSubsection(0) }, 200)
        }

        // The selected cell starts with the index 0 title and in the selected state.
        // setItemSelected replaces that title whenever a nonzero position is chosen.
        mSelectedFilterCell.initUI(mSectionId)
        mSelectedFilterCell.mCategoryTitleView.text = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, 0)
        mSelectedFilterCell.setSelected(true)
    }

    /**
     * Configure the container padding
     * @param container The container to pad
     */
    private fun configureContainerPadding(container: ViewGroup) {
        // Both containers get the same padding, so the selected cell lines up with the pills it
        // replaces. getFiltersHeight adds the same vertical dimension twice.
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.category_filters_vertical_padding)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.category_filters_horizontal_padding)

        container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    /**
     * Set the item selected and show the matching title
     * @param position - The selected position
     */
    fun setItemSelected(position: Int) {

        // Position 0 uses INVISIBLE rather than GONE, so the selected container keeps its layout
        // space. Any other position hides the strip (GONE) and shows that subsection's title. This
        // method switches visibility with no animation, so it can also set the state from outside
        // the view.
        if (position == 0) {
            mCategoryContainer.visibility = View.VISIBLE
            mSelectedCategoryContainer.visibility = View.INVISIBLE
        } else {
            mCategoryContainer.visibility = View.GONE
            mSelectedFilterCell.mCategoryTitleView.text = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position)
            mSelectedCategoryContainer.visibility = View.VISIBLE
        }
    }

    /**
     * companion object
     */
    companion object {
        /**
         * Compute the height of the element
         * @param context - The context
         * @param sectionId - The section id
         */
        fun getFiltersHeight(context: Context, sectionId: String): Int {
            // A throwaway cell with the section's title font gives the text height, and padding is
            // added above and below it. For example, a height of 40 px with 12 px of padding
            // returns 64. The cell is never attached to the view tree.
            val cell = CategoryFiltersCell(context).apply {
                mCategoryTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesFiltersbandCellTitlefont(sectionId))
            }
            return cell.mCategoryTitleView.textViewDimension.h + (2 * context.resources.getDimensionPixelOffset(R.dimen.category_filters_vertical_padding))
        }
    }
}
