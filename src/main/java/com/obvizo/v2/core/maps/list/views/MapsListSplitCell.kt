/*
 * Builds a maps list cell with text on one side and an optional thumbnail and distance label,
 * inflated into the base cell's content container. Each constructor binds only the title,
 * subtitle, address container and address views. The icon and distance views are lateinit and are
 * bound in initUI, depending on the thumb position and the layout direction, so they must not be
 * read before initUI runs. The nested parameters class adds section settings for infos, address
 * and text font to the base parameters, and initUI consumes them.
 */
package com.obvizo.v2.core.maps.list.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.cells.CommonCell2
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class MapsListSplitCell : CommonCell2 {

    /**
     * Layout resource that every constructor inflates into mContent before looking up its child
     * views.
     */
    private val ID = R.layout.maps_split_cell
    var itemTitleView: ItemTitleView
    var subtitle: GBTextView
    /**
     * Assigned only in initUI, to either the left or the right icon view, so any access before
     * initUI throws.
     */
    lateinit var icon: GBImageView
    /**
     * Also assigned only in initUI, and it may be reassigned later in that method when the
     * thumbnail is hidden.
     */
    lateinit var distance: GBTextView
    var addressContainer: RelativeLayout
    var address: ItemTitleView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(ID, mContent, true)

        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, mContent, true)

        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(ID, mContent, true)

        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)
    }

    /**
     * The base setup and common padding run first, so the section-specific styling below is
     * applied on top of them.
     */
    fun initUI(uiParams: MapsListSplitCellUIParams) {
        super.initUI(uiParams)
        addCommonPadding()

        setBackgroundColor(Color.TRANSPARENT)

        itemTitleView.initUI(uiParams.mSectionId)
        if (uiParams.mIsRtl) {
            itemTitleView.gravity = Gravity.RIGHT
            subtitle.gravity = Gravity.RIGHT
        }

        subtitle.visibility = if (uiParams.mShowInfos) View.VISIBLE else View.GONE

        val thumbPosition = uiParams.mThumbPosition
        // Picks the views on the physical left when the thumb is LEFT in left-to-right or RIGHT in
        // right-to-left, so RTL with RIGHT still uses the left views. Any other combination,
        // including LEFT in RTL, falls through to the right-hand views.
        if ((thumbPosition == SettingsConstants.ThumbPosition.LEFT && !uiParams.mIsRtl) ||
            (uiParams.mIsRtl && thumbPosition == SettingsConstants.ThumbPosition.RIGHT)
        ) {
            icon = findViewById(R.id.map_icon_left)
            distance = findViewById(R.id.map_distance_left)
            // In RTL the distance label is anchored to the icon's right edge, and its ALIGN_LEFT
            // rule is removed so only the right-edge rule stays. Setting layoutParams again makes
            // the changed rules take effect.
            if (uiParams.mIsRtl) {
                (distance.layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_left)
                    removeRule(RelativeLayout.ALIGN_LEFT)
                }.also {
                    distance.layoutParams = it
                }
            }
        } else {
            icon = findViewById(R.id.map_icon_right)
            distance = findViewById(R.id.map_distance_right)
            if (uiParams.mIsRtl) {
                (distance.layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_right)
                    removeRule(RelativeLayout.ALIGN_LEFT)
                }.also {
                    distance.layoutParams = it
                }
            }
        }

        // The distance label is clipped to the section's configured shape, the same shape given to
        // the icon just below.
        distance.clipToOutline = true
        distance.outlineProvider = GBUiUtils.createShapeOutlineProvider(
            distance.context,
            GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId)),
        )

        icon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        // With the thumbnail hidden, distance is rebound to the separate map_distance view. That
        // view gets the text font, while the outline set above stays on the side view. The minimum
        // height and top alignment then give the text-only cell a fixed base size.
        if (uiParams.mShowThumb) {
            icon.visibility = View.VISIBLE
        } else {

            icon.visibility = View.GONE
            distance = findViewById(R.id.map_distance)
            distance.setGBSettingsFont(uiParams.mTextFont)

            mContent.minimumHeight =
                resources.getDimensionPixelSize(R.dimen.map_classic_minimum_height)
            alignContentTop()
        }

        // The title keeps to a single truncated form by ellipsizing at its end when it overflows.
        itemTitleView.titleView.apply {
            setGBSettingsFont(uiParams.mTitleFont)
            ellipsize = TextUtils.TruncateAt.END
        }
        subtitle.setGBSettingsFont(uiParams.mSubtitleFont)

        // The address uses the section's text font, the same font given to the hidden-thumb
        // distance view.
        address.initUI(uiParams.mSectionId)
        address.titleView.apply {
            setGBSettingsFont(uiParams.mTextFont)
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    /**
     * Per-section parameters for the split cell, which extend the base list parameters with flags
     * for infos, address and text font.
     */
    class MapsListSplitCellUIParams : CommonListCellBaseUIParameters() {

        /**
         * Stays true until generateParameters reads the section's show-address setting.
         */
        var mShowAddress: Boolean = true
            private set

        /**
         * Calls the base generator first, then overwrites infos, address and text font from the
         * section settings, and returns itself so the call can be chained.
         */
        override fun generateParameters(sectionId: String): MapsListSplitCellUIParams {
            super.generateParameters(sectionId)
            mShowInfos = Settings.getGbsettingsSectionsInfosEnabled(sectionId)
            mShowAddress = Settings.getGbsettingsSectionsShowaddress(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            return this
        }
    }
}
