/*
 * Shows the checkout step where a customer sees their shipping and billing addresses, together
 * with a "bill to a different address" toggle and two mandatory forms. Each constructor inflates
 * one layout and binds its children. initUI then styles them for a section, hands them the modify
 * listener and starts watching the order. updateContent later pushes one order into the address
 * blocks and both forms. Set onModifyClickListener before calling initUI, and call initUI before
 * updateContent.
 */
package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CommerceFastCheckoutUserDetailsAddressView : CommerceCheckoutBaseView {

    var fragmentManager: FragmentManager? = null
    /**
     * Read only inside initUI, where it is copied into both address blocks, so assigning it after
     * initUI has no effect on them.
     */
    var onModifyClickListener: CommerceCheckoutUserAddressView.OnModifyClickListener? = null

    lateinit var infosContainer: LinearLayout
    lateinit var differentInvoiceToggle: CommerceCheckoutToggleLineView
    lateinit var shippingAddressContainer: CommerceCheckoutUserAddressView
    lateinit var billingAddress: CommerceCheckoutUserAddressView
    lateinit var billingMandatoryForm: CommerceFastCheckoutMandatoryFormView
    lateinit var shippingMandatoryForm: CommerceFastCheckoutMandatoryFormView

    /**
     * All three constructors do the same work: they inflate the layout into this view
     * (attachToRoot true) and bind the six children by id. A missing id, or a view of another
     * type, makes the cast fail at construction.
     */
    constructor(mContext: Context) : super(mContext) {
        LayoutInflater.from(mContext).inflate(R.layout.commerce_fast_checkout_userdetails_address_view, this, true)
        infosContainer = findViewById(R.id.view_infos_container) as LinearLayout
        differentInvoiceToggle = findViewById(R.id.view_toggle_different_invoice) as CommerceCheckoutToggleLineView
        shippingAddressContainer = findViewById(R.id.view_shipping_address_container) as CommerceCheckoutUserAddressView
        billingAddress = findViewById(R.id.view_billing_address) as CommerceCheckoutUserAddressView
        billingMandatoryForm = findViewById(R.id.view_billing_mandatory_form) as CommerceFastCheckoutMandatoryFormView
        shippingMandatoryForm = findViewById(R.id.view_shipping_mandatory_form) as CommerceFastCheckoutMandatoryFormView
    }

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        LayoutInflater.from(mContext).inflate(R.layout.commerce_fast_checkout_userdetails_address_view, this, true)
        infosContainer = findViewById(R.id.view_infos_container) as LinearLayout
        differentInvoiceToggle = findViewById(R.id.view_toggle_different_invoice) as CommerceCheckoutToggleLineView
        shippingAddressContainer = findViewById(R.id.view_shipping_address_container) as CommerceCheckoutUserAddressView
        billingAddress = findViewById(R.id.view_billing_address) as CommerceCheckoutUserAddressView
        billingMandatoryForm = findViewById(R.id.view_billing_mandatory_form) as CommerceFastCheckoutMandatoryFormView
        shippingMandatoryForm = findViewById(R.id.view_shipping_mandatory_form) as CommerceFastCheckoutMandatoryFormView
    }

    constructor(mContext: Context, attrs: AttributeSet?, defStyleInt: Int) : super(mContext, attrs, defStyleInt) {
        LayoutInflater.from(mContext).inflate(R.layout.commerce_fast_checkout_userdetails_address_view, this, true)
        infosContainer = findViewById(R.id.view_infos_container) as LinearLayout
        differentInvoiceToggle = findViewById(R.id.view_toggle_different_invoice) as CommerceCheckoutToggleLineView
        shippingAddressContainer = findViewById(R.id.view_shipping_address_container) as CommerceCheckoutUserAddressView
        billingAddress = findViewById(R.id.view_billing_address) as CommerceCheckoutUserAddressView
        billingMandatoryForm = findViewById(R.id.view_billing_mandatory_form) as CommerceFastCheckoutMandatoryFormView
        shippingMandatoryForm = findViewById(R.id.view_shipping_mandatory_form) as CommerceFastCheckoutMandatoryFormView
    }

    override fun initUI(sectionID: String?) {
        super.initUI(sectionID)
        // The background takes the section's list color with its configured opacity applied, read
        // for the COMMERCE_BAG design type.
        setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionID, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionID, DesignSettings.DesignType.COMMERCE_BAG)))
        // The toggle gets its localized label, the font and its two colors for the unselected and
        // selected states, plus the section's right-to-left flag.
        differentInvoiceToggle.initUI(Languages.getCommerceCheckoutBillDifferent(),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionID, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionID, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionID, DesignSettings.DesignType.COMMERCE_BAG),
            Settings.getGbsettingsSectionsIsrtl(sectionID))
        shippingMandatoryForm.initUI(sectionID)
        billingMandatoryForm.initUI(sectionID)
        // A null sectionID throws here, so initUI needs a real section. After this check,
        // sectionID is smart-cast to non-null for the billing call below.
        shippingAddressContainer.initUI(sectionID!!, Languages.getCommerceOrderShippinggAdress(), true)
        shippingAddressContainer.onModifyClickListener = onModifyClickListener
        // The third argument is true for the shipping block and false for billing, so the two
        // address views are set up differently.
        billingAddress.initUI(sectionID, Languages.getCommerceOrderBillingAdress(), false)
        billingAddress.onModifyClickListener = onModifyClickListener

        // This runs only when a view model and its order LiveData exist, and only then is context
        // cast to LifecycleOwner. Each emission whose order has toUpdateOnServer set triggers
        // updateOrder. If initUI runs more than once, more than one observer is added.
        mViewModel?.mOrderLiveData?.observe(context as LifecycleOwner, androidx.lifecycle.Observer {
            if (null != it && it.toUpdateOnServer) {
                mViewModel?.updateOrder()
            }
        })
    }

    fun updateContent(order: GBOrder?) {

        // An address is passed only when the current customer has an address and an order is
        // given; otherwise the block gets null. The VAT number is passed either way, and it is
        // null when order is null.
        shippingAddressContainer.updateContent(if (GBAppUser.instance().getCustomer().hasAddress() && null != order) order.shippingAddress else null, order?.vatNumber)

        billingAddress.updateContent(if (GBAppUser.instance().getCustomer().hasAddress() && null != order) order.billingAddress else null, order?.vatNumber)

        // Both forms receive the order even when it is null.
        shippingMandatoryForm.updateOrder(order)
        billingMandatoryForm.updateOrder(order)
    }

}
