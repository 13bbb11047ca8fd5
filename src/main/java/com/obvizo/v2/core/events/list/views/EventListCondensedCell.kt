/*
 * Renders one condensed row of an event list and styles it from per-section settings. Construction
 * inflates the row layout into this frame and caches its child views.
 * EventListCondensedCellUIParameters.generateParameters reads a section's settings into a
 * parameter object. initUI then pushes that object onto the cached views: fonts, icons, colours,
 * border, shadow, thumbnail side and size, visibility and text direction. Because initUI only
 * hides views and never shows them again, its visibility result depends on the layout's starting
 * state. showSeparator, applyCellTopSpacing and applyBottomSpacing adjust the row afterwards
 * without touching the styling.
 */
package com.obvizo.v2.core.events.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EventListCondensedCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Layout resource inflated in init; every ID looked up in findViews must exist in it.
     */
    private val ID: Int = R.layout.event_list_condensed_cell

    lateinit var mCellContent: ConstraintLayout
    lateinit var mCellBackgroundView: GBBackgroundViewV2

    lateinit var mCellSeparator: View

    lateinit var mLeftThumbShadow: GBBackgroundViewV2
    lateinit var mLeftThumbView: GBImageView
    lateinit var mRightThumbShadow: GBBackgroundViewV2
    lateinit var mRightThumbView: GBImageView

    lateinit var mTitleTextView: ItemTitleView

    lateinit var mAddressTextView: GBTextView
    lateinit var mAddressIconView: GBImageView
    lateinit var mAddressContainer: ViewGroup

    lateinit var mDateIconView: GBImageView
    lateinit var mDateTextView: GBTextView
    lateinit var mDateContainer: GBLinearLayout

    lateinit var mActionButton: GBButtonIcon

    init {
        // attachToRoot is true, so the inflated views become children of this frame and
        // findViewById can reach them right after.
        LayoutInflater.from(context).inflate(ID, this, true);
        findViews()
    }

    /**
     * Assigns every lateinit view; it must run after inflation and before initUI or any other
     * method that reads these fields.
     */
    fun findViews() {
        mCellBackgroundView = findViewById(R.id.cell_backgroundview)
        mCellContent = findViewById(R.id.cell_content_container)
        mLeftThumbShadow = findViewById(R.id.cell_left_thumb_shadow)
        mLeftThumbView = findViewById(R.id.cell_left_thumb)
        mRightThumbShadow = findViewById(R.id.cell_right_thumb_shadow)
        mRightThumbView = findViewById(R.id.cell_right_thumb)
        mTitleTextView = findViewById(R.id.cell_title)
        mAddressTextView = findViewById(R.id.cell_address)
        mAddressIconView = findViewById(R.id.cell_address_icon)
        mAddressContainer = findViewById(R.id.cell_address_container)
        mDateTextView = findViewById(R.id.cell_date)
        mDateIconView = findViewById(R.id.cell_all_day_icon)
        mDateContainer = findViewById(R.id.cell_date_container)
        mActionButton = findViewById(R.id.cell_action_button)
        mCellSeparator = findViewById(R.id.cell_separator)
    }

    /**
     * Applies a parameter object that generateParameters has already filled, so call that first
     * for the section.
     */
    fun initUI(uiParams: EventListCondensedCellUIParameters) {
        // Replaces any layout params set by the parent: full width, height from content.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With clipping off, children such as the shadow views can draw outside this cell's bounds
        // and padding.
        clipChildren = false
        clipToPadding = false

        val sectionId: String = uiParams.mSectionId

        mTitleTextView.initUI(sectionId)
        mTitleTextView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mDateTextView.setGBSettingsFont(uiParams.mInfosFont)
        // The all-day and location icons take their colour from the info and subtitle fonts, so
        // each icon matches the text beside it.
        mDateIconView.setImageBitmap(DataManager.instance().getSettingsIcon(GBIcon("all_day", uiParams.mInfosFont.color)))

        mAddressTextView.setGBSettingsFont(uiParams.mSubtitleFont)
        mAddressIconView.setImageBitmap(DataManager.instance().getSettingsIcon(GBIcon("location", uiParams.mSubtitleFont.color)))

        mCellBackgroundView.setBgColor(uiParams.mCellBackgroundColor)

        val visibleThumbView = getVisibleThumbView(uiParams)
        // The section shape goes only on the thumbnail on the configured side; the other thumbnail
        // is left as it is.
        visibleThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        // With horizontal margins the row is drawn as a bordered, shaped card; without them it is
        // a full-width row split by a coloured separator.
        if (uiParams.hasHorizontalMargins()) {

            mCellBackgroundView.setBorderColor(uiParams.mBorderColor)
            mCellBackgroundView.setBorderSize(uiParams.mBorderSize)

            val mBackgroundShape: GBSettingsShape = uiParams.mBackgroundShape
            mCellBackgroundView.setSettingsShape(mBackgroundShape)

            // A fully transparent card has nothing visible to cast a shadow, so the shadow moves
            // to the thumbnail instead. Example: border TRANSPARENT and background TRANSPARENT
            // gives a thumb shadow; any other border or background colour gives a cell shadow.
            if (uiParams.mBorderColor == Color.TRANSPARENT && uiParams.mCellBackgroundColor == Color.TRANSPARENT) {
                applyShadowOnThumb(uiParams)
            } else {
                applyShadowOnCell(uiParams)
            }

        } else {
            applyShadowOnThumb(uiParams)
            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
        }

        // Only hides the date row. A cell reused with mShowDate true keeps whatever visibility it
        // already had.
        if (!uiParams.mShowDate) {
            mDateContainer.visibility = View.GONE
        }

        if (!uiParams.mShowAddress) {
            mAddressContainer.visibility = View.GONE
        }

        // The action button is styled as level 1 from the section's buy-button settings.
        GBButtonGlobalStyleHelper.startHelperButton(mActionButton)
                .styleButtonWithLevel(1,
                        uiParams.mBuyButton)

        if (uiParams.mShowThumb) {
            // Only the chosen side's shadow container is made visible; the opposite one keeps its
            // layout visibility.
            val backgroundShape: GBBackgroundViewV2 = getVisibleThumbBackgroundView(uiParams)
            backgroundShape.visibility = View.VISIBLE
            applyThumbFormat(uiParams)
        } else {
            // With thumbnails off, both shadow containers are hidden, along with the thumbnails
            // inside them.
            mLeftThumbShadow.visibility = View.GONE
            mRightThumbShadow.visibility = View.GONE
        }

        mDateContainer.setIsRtl(uiParams.mIsRtl)
        mTitleTextView.setIsRtl(uiParams.mIsRtl)
        mActionButton.setIsRtl(uiParams.mIsRtl)

        // Applies the direction to this frame as well, after the date row, title and button.
        setIsRtl(uiParams.mIsRtl)
    }

    fun getVisibleThumbView(uiParams: EventListCondensedCellUIParameters): GBImageView {
        // Compares by identity. Any position other than LEFT, including RIGHT, selects the
        // right-hand view.
        return if (uiParams.mThumbPosition === SettingsConstants.ThumbPosition.LEFT) mLeftThumbView else mRightThumbView
    }

    fun getVisibleThumbBackgroundView(uiParams: EventListCondensedCellUIParameters): GBBackgroundViewV2 {
        return if (uiParams.mThumbPosition === SettingsConstants.ThumbPosition.LEFT) mLeftThumbShadow else mRightThumbShadow
    }

    /**
     * Separate from initUI so the list can show or hide the separator per position, for example on
     * the last row.
     */
    fun showSeparator(showSeparator: Boolean) {
        mCellSeparator.visibility = if (showSeparator) View.VISIBLE else View.GONE
    }

    fun applyCellTopSpacing(cellSpacing: Int) {
        // Changes only the top padding, leaving the side and bottom padding as they were.
        setPadding(paddingLeft, cellSpacing, paddingRight, paddingBottom)
    }

    fun applyBottomSpacing(bottomSpacing: Int) {
        // Changes only the bottom padding, so it can be combined with applyCellTopSpacing in
        // either order.
        setPadding(paddingLeft, paddingTop, paddingRight, bottomSpacing)
    }

    /**
     * Shadow path used when the card itself is transparent or there are no horizontal margins. It
     * reuses the card's background shape on the thumbnail container so the shadow follows that
     * outline.
     */
    private fun applyShadowOnThumb(uiParams: EventListCondensedCellUIParameters) {
        val visibleThumbBackgroundView: GBBackgroundViewV2 = getVisibleThumbBackgroundView(uiParams)
        visibleThumbBackgroundView.setShouldClipOnChild(true)

        val mBackgroundShape: GBSettingsShape = uiParams.mBackgroundShape
        visibleThumbBackgroundView.setSettingsShape(mBackgroundShape)

        val mShadow: GBSettingsShadow = uiParams.mShadow
        visibleThumbBackgroundView.setSettingsShadow(mShadow, mBackgroundShape)
    }

    /**
     * Shadow path for a visible card: the shadow is drawn by the cell background in the card's
     * shape.
     */
    private fun applyShadowOnCell(uiParams: EventListCondensedCellUIParameters) {
        val mShadow: GBSettingsShadow = uiParams.mShadow
        val mBackgroundShape: GBSettingsShape = uiParams.mBackgroundShape
        mCellBackgroundView.setSettingsShadow(mShadow, mBackgroundShape)
    }

    /**
     * Sizes the visible thumbnail from dimension resources chosen by the thumbnail format.
     */
    private fun applyThumbFormat(uiParams: EventListCondensedCellUIParameters) {
        // The view's existing params object is edited in place and then set again, which makes the
        // view lay out with the new size.
        val layoutParams: ViewGroup.LayoutParams = getVisibleThumbView(uiParams).getLayoutParams()

        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_4_3_width)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_4_3_height)
            }
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_golden_width)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_golden_height)
            }
            else-> {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_1_1_size)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_1_1_size)
            }
        }
        getVisibleThumbView(uiParams).setLayoutParams(layoutParams)
    }

    /**
     * Extends the shared list-cell parameters with event-specific fonts, button and visibility
     * flags.
     */
    open class EventListCondensedCellUIParameters: CommonListCellBaseUIParameters() {

        var mBulletDisplay: SettingsConstants.BulletDisplayType = SettingsConstants.BulletDisplayType.START_DATE
            private set

        var mInfosFont: GBSettingsFont = GBSettingsFont()
            private set
        var mBuyButton: GBSettingsButton  = GBSettingsButton()
            private set

        var mShowAddress = true
            private set
        /**
         * Until generateParameters runs, the address is shown and the date is hidden by default.
         */
        var mShowDate: Boolean = false
            private set

        /**
         * The base fields are filled first, then border, text font and thumbnail format are
         * replaced with their section-specific values.
         */
        override fun generateParameters(sectionId: String): EventListCondensedCellUIParameters {
            super.generateParameters(sectionId)

            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, true)

            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)

            mBuyButton = Settings.getGbsettingsSectionsBuyButton(sectionId)

            mShowAddress = Settings.getGbsettingsSectionsShowaddress(sectionId)
            mShowDate = Settings.getGbsettingsSectionsShowdate(sectionId)

            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId)
            // Default thumbnail bitmap built from the section's thumbnail background setting.
            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))

            mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId)

            // Returns the same instance, so it can be built and passed to initUI in one
            // expression.
            return this;
        }
    }
}
