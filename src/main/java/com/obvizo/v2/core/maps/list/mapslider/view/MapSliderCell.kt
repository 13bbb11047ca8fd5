/*
 * Draws one map place card. The constructors inflate its layout and look up the child views, and
 * initUI later styles them from MapSliderCellUIParams. initUI must run before setIsSelected,
 * because setIsSelected reads the stored parameters, and an unset lateinit throws. Selection is
 * shown only by turning the external shadow around the content on or off. The nested parameter
 * class reads the section's colour, fonts, shape and shadow from Settings.
 */
package com.obvizo.v2.core.maps.list.mapslider.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class MapSliderCell : RelativeLayout {

    /**
     * These lateinit views are assigned by findViews inside the constructor, so they are set
     * before any other method can run.
     */
    lateinit var cellContent: GBRelativeLayout
    lateinit var cellShadow: GBExternalShadow
    lateinit var thumbImage: GBImageView
    lateinit var distanceView: GBTextView
    lateinit var titleView: ItemTitleView
    lateinit var addressContainer: LinearLayout
    lateinit var addressIcon: GBImageView
    lateinit var addressText: GBTextView

    /**
     * Set by initUI. setIsSelected reads it, so calling setIsSelected earlier throws.
     */
    private lateinit var uiParams:MapSliderCellUIParams


    constructor(context: Context) : this(context, attrs = null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is attached to this view, so its children become this cell's children and
        // findViews can locate them.
        LayoutInflater.from(context).inflate(ID, this, true)

        findViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs on attach, when the parent chain exists, so the call can reach the shadow
        // view's parents.
        GBUiUtils.setAllParentsClips(cellShadow, false)
    }

    private fun getCustomShadow(): GBSettingsShadow {
        // Every call returns the same level-two black external shadow. Only isEnabled is changed
        // later, per selection.
        val shadow = GBSettingsShadow()
        shadow.isEnabled = true
        shadow.position = GBUIShadow.ShadowPosition.EXTERNAL
        shadow.type = GBUIShadow.ShadowLevels.LEVEL2
        shadow.color = Color.BLACK
        return shadow
    }

    private fun findViews() {
        cellShadow = findViewById(R.id.slider_cell_shadow)
        cellContent = findViewById(R.id.slider_cell_content)
        thumbImage = findViewById(R.id.slider_cell_thumb_image)
        distanceView = findViewById(R.id.slider_cell_distance)
        titleView = findViewById(R.id.slider_cell_title)
        addressContainer = findViewById(R.id.slider_cell_address_container)
        addressIcon = findViewById(R.id.slider_cell_address_icon)
        addressText = findViewById(R.id.slider_cell_address_text)
    }

    fun initUI(uiParams:MapSliderCellUIParams) {
        this.uiParams = uiParams
        val imageShape = this.uiParams.mBackgroundShape
        val distanceShape = GBUISettingsHelper.buildGBUIShape(imageShape)
        // This replaces the cell's params with wrap-content ones and then gives them 8.px margins
        // on the left and right.
        layoutParams = LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // The local name shadows the property. The cast holds because RelativeLayout.LayoutParams
        // extends MarginLayoutParams.
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(8.px, 0, 8.px, 0)

        // The distance label is clipped to the card shape and sits on black with 0x80 alpha, which
        // is about half transparent.
        distanceView.clipToOutline = true
        distanceView.outlineProvider = GBUiUtils.createShapeOutlineProvider(distanceView.context, distanceShape)
        distanceView.setBackgroundColor(Color.parseColor("#80000000"))

        // The location icon is tinted with the subtitle font colour, so it matches the address
        // text next to it.
        addressIcon.setBackground(BitmapDrawable(this.resources, UiUtils.generateSettingsColoredIconBitmap("location", uiParams.mSubtitleFont.color)))

        addressText.setGBSettingsFont(uiParams.mSubtitleFont)

        cellContent.setIsRtl(uiParams.mIsRtl)

        titleView.initUI(uiParams.mSectionId)
        titleView.titleView.apply {
            // Long titles stay on one line and end with an ellipsis.
            maxLines = 1
            ellipsize =TextUtils.TruncateAt.END
        }
        titleView.titleView.setGBSettingsFont(uiParams.mTitleFont)

        cellContent.setBackgroundColor(uiParams.mCellBackgroundColor)
        // The content and thumbnail each get their own outline built from the same shape, so their
        // corners line up.
        cellContent.clipToOutline = true
        cellContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(cellContent.context, GBUISettingsHelper.buildGBUIShape(imageShape))

        thumbImage.clipToOutline = true
        thumbImage.outlineProvider = GBUiUtils.createShapeOutlineProvider(thumbImage.context, GBUISettingsHelper.buildGBUIShape(imageShape))

        val cellContentParams = cellContent.layoutParams
        // The card is 85 percent of the screen width, so a 1080 px wide screen gives a 918 px
        // card.
        cellContentParams.width = (UiUtils.getScreenDimensions(getContext()).x * 0.85).toInt()
        cellContentParams.height = resources.getDimensionPixelSize(R.dimen.maps_slider_height)

        // The shadow view receives the cell's own margin params, and updateViewMargins then works
        // from them.
        cellShadow.setViewLayoutParams(layoutParams)

        cellShadow.updateViewMargins()
    }

    fun setIsSelected(mIsSelected: Boolean) {
        // The background shape is passed along so the shadow follows the card's outline. A
        // disabled shadow marks an unselected card.
        val shadow = getCustomShadow()
        shadow.isEnabled = mIsSelected
        cellShadow.setGBSettingsShadow(shadow, uiParams.mBackgroundShape)
    }

    class MapSliderCellUIParams : CommonListCellBaseUIParameters() {

        override fun generateParameters(sectionId: String): MapSliderCellUIParams {
            // The base call fills the fields that initUI reads but that are not set here, such as
            // mSectionId and mIsRtl. The section-specific values below then replace the rest.
            super.generateParameters(sectionId)

            mCellBackgroundColor = Settings.getGbsettingsSectionsMapSliderCellBackgroundColor(sectionId)
            mTitleFont = Settings.getGbsettingsSectionsMapSliderCellTitleFont(sectionId)
            mSubtitleFont = Settings.getGbsettingsSectionsMapSliderCellSubtitleFont(sectionId)
            mBackgroundShape = Settings.getGbsettingsSectionsMapSliderCellShape(sectionId)
            mShadow = Settings.getGbsettingsSectionsMapSliderCellShadow(sectionId)

            // Returning the same instance lets getUIParameters construct and fill the parameters
            // in one expression.
            return this
        }
    }

    companion object {
        /**
         * Every constructor path ends in the three-argument one, so this layout is always
         * inflated.
         */
        private val ID = R.layout.map_slider_cell
    }

}
