/*
 * Builds the subscription page header, which shows a logo, a title and a description taken from
 * Settings. The two shorter constructors delegate to the three-argument one, so every path
 * inflates the layout before initUI looks up its child views by id. The values are read once, when
 * the view is built, and nothing here observes later changes.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

/**
 *   List layout for header view
 */
class HeaderSubscriptionView : GBLinearLayout {

    /**
     * Constructors - Initialization
     */

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attach set to true adds the layout's views as children of this view, so
        // the findViewById calls in initUI can find them.
        LayoutInflater.from(context).inflate(R.layout.header_subscription_view, this, true);
        this.orientation = LinearLayout.VERTICAL
        this.gravity = Gravity.CENTER
        // RTL is forced off for the header, whatever the app-wide setting is.
        this.setIsRtl(false)

        this.initUI()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Init UI.
     */
    fun initUI() {
        // LOGO
        val logoImageUrl = Settings.getGbsettingsSubscriptionContentLogoUrl()
        val imageView: GBImageView = this.findViewById(R.id.subscription_header_logo)
        // The logo URL from settings is resolved into a drawable by DataManager.
        imageView.setImageDrawable(DataManager.instance().getSettingsDrawable(logoImageUrl))

        // TITLE
        val settingsFontLabelObject = Settings.getGbsettingsSubscriptionTitleFont()
        val titleTextView: GBTextView = this.findViewById(R.id.subscription_header_title)
        titleTextView.setGBSettingsFont(settingsFontLabelObject)
        titleTextView.text = Settings.getGbsettingsSubscriptionContentTitle()

        // DESCRIPTION
        val settingsFontObject = Settings.getGbsettingsSubscriptionTextFont()
        val descTextView: GBTextView = this.findViewById(R.id.subscription_header_description)
        // The description uses the general subscription text font, while the title has its own
        // title font.
        descTextView.setGBSettingsFont(settingsFontObject)
        descTextView.text = Settings.getGbsettingsSubscriptionContentDescription()

    }
}
