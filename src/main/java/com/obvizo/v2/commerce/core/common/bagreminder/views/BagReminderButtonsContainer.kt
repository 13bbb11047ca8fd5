/*
 * Provides the bag reminder's two action buttons: one opens the bag section and one starts
 * checkout. Every constructor inflates the same layout, looks up both buttons and applies the
 * shared horizontal padding, so the lateinit fields are set before any other call. initUI must
 * then be called with a section id and a listener to style, label and wire the buttons. Until then
 * the buttons have no click handlers. Each click disables the tapped button, starts navigation and
 * then notifies the listener.
 */
package com.obvizo.v2.commerce.core.common.bagreminder.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.common.bagreminder.interfaces.BagReminderListener
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class BagReminderButtonsContainer : RelativeLayout {
    lateinit var seeButton: GBButtonIcon
    lateinit var checkoutButton: GBButtonIcon


    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.bag_reminder_buttons_view, this, true)
        seeButton = findViewById<GBButtonIcon>(R.id.view_see_button)
        checkoutButton = findViewById<GBButtonIcon>(R.id.view_checkout_button)
        // The padding is horizontal only; top and bottom padding stay at 0.
        val padding: Int = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_padding)
        setPadding(padding, 0, padding, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.bag_reminder_buttons_view, this, true)
        seeButton = findViewById<GBButtonIcon>(R.id.view_see_button)
        checkoutButton = findViewById<GBButtonIcon>(R.id.view_checkout_button)
        val padding: Int = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_padding)
        setPadding(padding, 0, padding, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.bag_reminder_buttons_view, this, true)
        seeButton = findViewById<GBButtonIcon>(R.id.view_see_button)
        checkoutButton = findViewById<GBButtonIcon>(R.id.view_checkout_button)
        val padding: Int = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_padding)
        setPadding(padding, 0, padding, 0)
    }

    fun initUI(sectionId: String, bagReminderListener: BagReminderListener) {
        //See Bag button
        seeButton.styleButtonWithLevel(2, DesignSettings.getGbsettingsSectionsDesignSeeBagButton(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        seeButton.setText(Languages.getCommerceBagSeeBag())
        // Labels are kept to one line and cut with an ellipsis at the end, so a long translation
        // cannot wrap onto more lines.
        seeButton.getTextView().setMaxLines(1)
        seeButton.getTextView().setEllipsize(TextUtils.TruncateAt.END)
        seeButton.setOnClickListener(OnClickListener { v: View? ->
            v?.isEnabled = false
            GBLinkNavigationController.openSectionNavigation(seeButton.getContext(), Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG))
            // The listener runs only after navigation has been requested, so it cannot stop the
            // navigation.
            bagReminderListener.onSeeBagButtonClick()
        })
        val seeButtonParams: ViewGroup.LayoutParams = seeButton.layoutParams
        // The see button is styled at level 2, but its height is forced to the level-1 minimum.
        // That value comes from the core module's resources, not this module's R.
        seeButtonParams.height = seeButton.getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.gbbutton_lvl1_min_height)
        seeButton.layoutParams = seeButtonParams
        //Checkout Button
        checkoutButton.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignBuybutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        checkoutButton.setText(Languages.getCommerceBagCheckout())
        checkoutButton.getTextView().setMaxLines(1)
        checkoutButton.getTextView().setEllipsize(TextUtils.TruncateAt.END)
        checkoutButton.setOnClickListener(OnClickListener { v: View? ->
            v?.isEnabled = false
            // Checkout receives the same section id that was used to look up both buttons' design
            // settings.
            CommerceCheckoutActivity.Companion.startActivity(checkoutButton.getContext(), sectionId)
            bagReminderListener.onCheckoutButtonClick()
        })
    }
}
