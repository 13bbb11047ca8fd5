/*
 * Shows the checkout's user-details section, with a shipping address, a billing address, a
 * mandatory form for each, and a toggle for a separate invoice address. The constructor inflates
 * the layout and binds the child views, and initUI then styles them from the section's design
 * settings and passes the modify listener to both address views. initUI also watches the view
 * model's order and asks it to update the order whenever an emitted order has toUpdateOnServer
 * set. updateContent copies an order's addresses and VAT number into the child views.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutMandatoryFormView
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CommerceCheckoutUserDetailsView : CommerceCheckoutBaseView {

    lateinit var infosContainer: LinearLayout
    lateinit var shippingAddressView: CommerceCheckoutUserAddressView
    lateinit var shippingMandatoryForm: CommerceCheckoutMandatoryFormView
    lateinit var differentInvoiceToggle: CommerceCheckoutToggleLineView
    lateinit var billingAddressContainer: LinearLayout
    lateinit var billingAddressView: CommerceCheckoutUserAddressView
    lateinit var billingMandatoryForm: CommerceCheckoutMandatoryFormView
    /**
     * Copied onto both address views only inside initUI, so it must be set before initUI runs;
     * setting it later does not reach them.
     */
    var onModifyClickListener : CommerceCheckoutUserAddressView.OnModifyClickListener?=null
    var fragmentManager:FragmentManager?=null
    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so the
     * findViewById calls below can find them and fill the lateinit fields.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
        infosContainer = findViewById(R.id.view_infos_container)
        shippingAddressView = findViewById(R.id.view_shipping_address_container)
        shippingMandatoryForm = findViewById(R.id.view_shipping_mandatory_form)
        differentInvoiceToggle = findViewById(R.id.view_toggle_different_invoice)
        billingAddressContainer = findViewById(R.id.view_billing_address_container)
        billingAddressView = findViewById(R.id.view_billing_address)
        billingMandatoryForm = findViewById(R.id.view_billing_mandatory_form)
    }

    /**
     * Same inflation and binding as the one-argument constructor, used when the view is created
     * from XML with attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
        infosContainer = findViewById(R.id.view_infos_container)
        shippingAddressView = findViewById(R.id.view_shipping_address_container)
        shippingMandatoryForm = findViewById(R.id.view_shipping_mandatory_form)
        differentInvoiceToggle = findViewById(R.id.view_toggle_different_invoice)
        billingAddressContainer = findViewById(R.id.view_billing_address_container)
        billingAddressView = findViewById(R.id.view_billing_address)
        billingMandatoryForm = findViewById(R.id.view_billing_mandatory_form)
    }

    /**
     * Same inflation and binding again, with a default style attribute passed on to the parent.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
        infosContainer = findViewById(R.id.view_infos_container)
        shippingAddressView = findViewById(R.id.view_shipping_address_container)
        shippingMandatoryForm = findViewById(R.id.view_shipping_mandatory_form)
        differentInvoiceToggle = findViewById(R.id.view_toggle_different_invoice)
        billingAddressContainer = findViewById(R.id.view_billing_address_container)
        billingAddressView = findViewById(R.id.view_billing_address)
        billingMandatoryForm = findViewById(R.id.view_billing_mandatory_form)
    }

    /**
     * Styles every child from the settings keyed by sectionId and the COMMERCE_BAG design type,
     * then starts watching the order.
     */
    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        // The list background colour is combined with its configured opacity before it is applied.
        setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)))
        differentInvoiceToggle.initUI(Languages.getCommerceCheckoutBillDifferent(), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId))

        // Throws NullPointerException if sectionId is null; past this point sectionId is
        // smart-cast to non-null, so the calls below need no `!!`. The true and false flags are
        // the only difference between the shipping and billing setups.
        shippingAddressView.initUI(sectionId!!, Languages.getCommerceOrderShippinggAdress(), true)
        shippingAddressView.onModifyClickListener = onModifyClickListener
        billingAddressView.initUI(sectionId, Languages.getCommerceOrderBillingAdress(), false)
        billingAddressView.onModifyClickListener = onModifyClickListener

        shippingMandatoryForm.initUI(sectionId)
        billingMandatoryForm.initUI(sectionId)

        // The cast throws if the context is not a LifecycleOwner. If mViewModel or its live data
        // is null, nothing is observed. Each call to initUI adds another observer.
        mViewModel?.mOrderLiveData?.observe(context as LifecycleOwner, Observer { inOrder ->
            if(inOrder != null && inOrder.toUpdateOnServer){
                // Only orders flagged with toUpdateOnServer are sent for update. A null emission
                // is ignored.
                mViewModel?.updateOrder()
            }
        })
    }

    /**
     * A null order sends nulls to all four child views. The same vatNumber is given to both the
     * shipping and the billing address views.
     */
    fun updateContent(inOrder: GBOrder?) {
        shippingAddressView.updateContent(inOrder?.shippingAddress, inOrder?.vatNumber)
        billingAddressView.updateContent(inOrder?.billingAddress, inOrder?.vatNumber)
        shippingMandatoryForm.updateOrder(inOrder)
        billingMandatoryForm.updateOrder(inOrder)

    }

}
