/*
 * Shows one checkout address block: a header title, a modify button and the address text. initUI
 * stores the section id and the shipping flag, styles the views from that section's design
 * settings, and makes the modify button report the stored flag to onModifyClickListener.
 * updateContent then fills in the text from a customer address, or shows a no-address message.
 * updateContent reads mSectionId, so it throws UninitializedPropertyAccessException if called
 * before initUI.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.AddressFormatter
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CommerceCheckoutUserAddressView : RelativeLayout {

    lateinit var infosContainer: GBLinearLayout
    lateinit var headerContainer : RelativeLayout
    lateinit var headerTitleTextView : GBTextView
    lateinit var modityButton : GBButtonIcon
    lateinit var infosTextView : GBTextView
    /**
     * The click handler reads this field when the button is tapped, so it can be assigned before
     * or after initUI.
     */
    var onModifyClickListener: OnModifyClickListener? = null
    /**
     * Assigned only in initUI, and read again in updateContent to restyle the modify button.
     */
    lateinit var mSectionId: String
    /**
     * Stays true until initUI or setShipping changes it. Its value at click time is what the
     * listener receives.
     */
    private var isShipping = true

    /**
     * The three constructors repeat the same inflation and binding, so layout or id changes must
     * go into each.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_useraddress_layout, this, true)
        infosContainer = this.findViewById(R.id.view_infos_container)
        headerContainer = this.findViewById(R.id.view_header_container)
        headerTitleTextView = this.findViewById(R.id.view_tv_header_title)
        modityButton = this.findViewById(R.id.view_btn_modify)
        infosTextView = this.findViewById(R.id.view_tv_infos)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_useraddress_layout, this, true)
        infosContainer = this.findViewById(R.id.view_infos_container)
        headerContainer = this.findViewById(R.id.view_header_container)
        headerTitleTextView = this.findViewById(R.id.view_tv_header_title)
        modityButton = this.findViewById(R.id.view_btn_modify)
        infosTextView = this.findViewById(R.id.view_tv_infos)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_useraddress_layout, this, true)
        infosContainer = this.findViewById(R.id.view_infos_container)
        headerContainer = this.findViewById(R.id.view_header_container)
        headerTitleTextView = this.findViewById(R.id.view_tv_header_title)
        modityButton = this.findViewById(R.id.view_btn_modify)
        infosTextView = this.findViewById(R.id.view_tv_infos)
    }

    /**
     * This only updates the stored flag. The modify button reports the stored flag when tapped.
     */
    fun setShipping(isShipping: Boolean) {
        this.isShipping = isShipping
    }

    fun initUI(sectionId : String, title : String, isShipping : Boolean) {
        mSectionId = sectionId
        // This overwrites any value set earlier through setShipping.
        this.isShipping = isShipping

        // The right-to-left flag is read per section, so views that share a screen can follow
        // different sections' settings.
        infosContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        headerTitleTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        headerTitleTextView.text = title
        // updateContent applies the same level-2 style with the same design value again, so a
        // style change here must be made there too.
        modityButton.styleButtonWithLevel(2,DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        // This label holds only until updateContent runs, which sets it again depending on whether
        // an address exists.
        modityButton.text = Languages.getModify()

        infosTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))

        // The lambda reads the stored flag, so a later setShipping changes what
        // the listener receives. With no listener set, a click does nothing.
        modityButton.setOnClickListener {
            onModifyClickListener?.onClickListener( this@CommerceCheckoutUserAddressView.isShipping)
        }
    }

    /**
     * Both branches restyle the button in the same way and differ only in text. With a null
     * address, orderVATNumber is ignored: the text shows the no-address message and the button
     * reads as new address instead of modify.
     */
    fun updateContent(customerAddress : GBCustomerAddress?, orderVATNumber: String?) {
        if (customerAddress != null) {
            modityButton.styleButtonWithLevel(2,DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG))
            // The VAT number goes only to the formatter, which builds the whole text from the
            // address and that number.
            infosTextView.text = AddressFormatter.getFormattedAddress(customerAddress, orderVATNumber)
            modityButton.text = Languages.getModify()
        } else {
            modityButton.styleButtonWithLevel(2,DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG))
            infosTextView.text = Languages.getShopProfileNoAddress()
            modityButton.text = Languages.getProfileNewAddress()
        }
    }

    /**
     * Implementers receive the shipping flag stored when the button is tapped. One callback can
     * therefore tell apart the shipping and non-shipping instances of this view.
     */
    interface OnModifyClickListener {
        fun onClickListener(isShipping: Boolean)
    }
}
