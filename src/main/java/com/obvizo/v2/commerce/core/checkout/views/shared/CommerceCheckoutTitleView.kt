/*
 * Builds the title row of a checkout section. Each constructor inflates the title layout into this
 * view, finds the container and text view, and gives the text equal top and bottom padding from a
 * dimension resource. initUI then applies the section's settings: it calls the base initUI
 * overload, passes the section's right-to-left flag to the container, and sets the background,
 * font and an optional bottom padding. The constructors assign both lateinit fields, so initUI can
 * use them.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

class CommerceCheckoutTitleView : CommerceCheckoutBaseView {

    lateinit var titleContainer: GBRelativeLayout
    lateinit var titleTextView: GBTextView


    /**
     * All three constructors have the same body, so a change to inflation or padding must be made
     * in each of them.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_title_layout, this, true)
        // getDimensionPixelSize rounds the dimension to whole pixels for the current screen
        // density.
        val verticalMargins = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)

        titleContainer = this.findViewById(R.id.view_checkout_title_container)
        titleTextView = findViewById(R.id.view_tv_title)
        // Left and right padding are set to zero, which replaces any horizontal padding the layout
        // gives the text view.
        titleTextView.setPadding(0, verticalMargins, 0, verticalMargins)

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_title_layout, this, true)
        val verticalMargins = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)

        titleContainer = this.findViewById(R.id.view_checkout_title_container)
        titleTextView = findViewById(R.id.view_tv_title)
        titleTextView.setPadding(0, verticalMargins, 0, verticalMargins)

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_title_layout, this, true)
        val verticalMargins = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)

        titleContainer = this.findViewById(R.id.view_checkout_title_container)
        titleTextView = findViewById(R.id.view_tv_title)
        titleTextView.setPadding(0, verticalMargins, 0, verticalMargins)
    }

    /**
     * Pass -1 as paddingBottom to keep the padding set by the constructor.
     */
    fun initUI(sectionId : String, backgroundColor: Int, titleFont : GBSettingsFont, paddingBottom: Int) {
        initUI(sectionId)
        titleContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        setBackgroundColor(backgroundColor)
        titleTextView.setGBSettingsFont(titleFont)
        // -1 keeps the default padding
        if (paddingBottom != -1) {
            // Only the bottom padding of this view changes. The text view's padding is replaced as
            // a whole. For example, paddingBottom 24 gives it (0, 0, 0, 24), which drops the top
            // margin set in the constructor.
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            titleTextView.setPadding(0,0,0,paddingBottom)
        }
    }
}
