/*
 * Builds the checkout block that holds a shipping address form, a billing address form and a
 * toggle for using a different billing address, all backed by the mViewModel inherited from the
 * base view. The constructors only inflate the layout and look up the child views, so initUI must
 * run before the forms or the toggle are usable. initUI styles the block, binds both forms to the
 * view model's LiveData and registers observers that send an address to the server whenever its
 * form is flagged for update. Toggle changes arrive in onCheckedChanged, which can prefill the
 * billing form, then records the choice in the view model and asks it to refresh the addresses.
 */
package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

/**
 * Implements the checked-change listener itself so that initUI can register this view as the
 * toggle's switch listener.
 */
class CommerceFastCheckoutUserFormContainer : CommerceFastCheckoutBaseView, CompoundButton.OnCheckedChangeListener {

    lateinit var viewContainer : LinearLayout
    lateinit var shippingUserForm : CommerceFastCheckoutUserFormView
    lateinit var billingFormContainer : FrameLayout
    lateinit var billingUserForm : CommerceFastCheckoutUserDifferentBillingFormView
    lateinit var shippingToggle : CommerceCheckoutToggleLineView

    /**
     * Each of the three constructors inflates the same layout into this view and fills all five
     * lateinit fields, so a layout id change must be made in all three.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_fast_checkout_userform_container, this, true)
        viewContainer = findViewById(R.id.view_container)
        shippingUserForm = findViewById(R.id.view_userform_shipping)
        billingFormContainer = findViewById(R.id.view_userform_billing_container)
        billingUserForm = findViewById(R.id.view_userform_billing)
        shippingToggle = findViewById(R.id.view_userform_shipping_toggle)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_fast_checkout_userform_container, this, true)
        viewContainer = findViewById(R.id.view_container)
        shippingUserForm = findViewById(R.id.view_userform_shipping)
        billingFormContainer = findViewById(R.id.view_userform_billing_container)
        billingUserForm = findViewById(R.id.view_userform_billing)
        shippingToggle = findViewById(R.id.view_userform_shipping_toggle)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_fast_checkout_userform_container, this, true)
        viewContainer = findViewById(R.id.view_container)
        shippingUserForm = findViewById(R.id.view_userform_shipping)
        billingFormContainer = findViewById(R.id.view_userform_billing_container)
        billingUserForm = findViewById(R.id.view_userform_billing)
        shippingToggle = findViewById(R.id.view_userform_shipping_toggle)
    }

    override fun initUI(sectionId: String) {
        super.initUI(sectionId)

        // Side margins go on the left, right and bottom only; the top padding stays zero.
        resources.getDimensionPixelSize(R.dimen.commerce_checkout_side_margins).let { sideMargins ->
            setPadding(sideMargins, 0, sideMargins, sideMargins)
        }

        // The section's checkout list background color is drawn with the section's configured
        // opacity applied.
        setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)))

        // mViewModel must already have both user forms and the order
        // LiveData set; a null here throws.
        shippingUserForm.initUI(sectionId, mViewModel?.mShippingUserForm!!, mViewModel?.mOrderLiveData!!)
        billingUserForm.initUI(sectionId, mViewModel?.mBillingUserForm!!, mViewModel?.mOrderLiveData!!)

        // The context is cast to LifecycleOwner, which throws if the view sits in a non-lifecycle
        // context; null form values and forms without toUpdateOnServer are ignored.
        mViewModel?.mBillingUserForm?.observe(context as LifecycleOwner, Observer {
            if (it?.toUpdateOnServer == true) {
                mViewModel?.updateBillingAddress(it)
            }
        })
        mViewModel?.mShippingUserForm?.observe(context as LifecycleOwner, Observer {
            if (it?.toUpdateOnServer == true) {
                mViewModel?.updateShippingAddress(it)
            }
        })

        // Label, font, colors and RTL flag all come from the settings for this sectionId.
        shippingToggle.initUI(Languages.getCommerceCheckoutBillDifferent(), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG), Settings.getGbsettingsSectionsIsrtl(sectionId))
        shippingToggle.setSwitchListener(this)
    }

    /**
     * Does nothing while mViewModel is null, so callers should register only after the view model
     * is assigned.
     */
    fun setObserverOnIsDifferentShipping(observer: Observer<Boolean>) {
        mViewModel?.mShippingFormDiffersFromBilling?.observe(context as LifecycleOwner, observer)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, differentBilling: Boolean) {
        // A repeated state skips the update; for example, if the stored value is already true,
        // checking true again changes nothing, while a null stored value counts as different from
        // either state.
        if (differentBilling != mViewModel?.mShippingFormDiffersFromBilling?.value) {
            if (differentBilling) {
                // Switching to a different billing address prefills the billing form with the
                // current shipping data.
                billingUserForm.updateViewContent(shippingUserForm.mUserFormDataLiveData.value)
            }

            //Inform ViewModel
            mViewModel?.mShippingFormDiffersFromBilling?.value = differentBilling
            (mViewModel)?.refreshFormAddresses()
        }
        // Haptic or visual feedback fires on every toggle event, including ones that changed no
        // state.
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTTOGGLE, shippingToggle)
    }

}
