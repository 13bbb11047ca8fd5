/*
 * Builds the checkout block that holds a billing form, a toggle for a separate shipping address
 * and a shipping form, and ties them to the shared view model. Each constructor inflates the
 * layout into this view and then binds the child views, so the lateinit fields are set before
 * initUI runs. initUI styles the block for a section, decides whether the billing form shows an
 * email field, hands the view model's form LiveData to both forms and registers observers that
 * send flagged changes to the server. The toggle reports back through onCheckedChanged, which can
 * copy billing data into the shipping form and records whether shipping differs.
 */
package com.obvizo.v2.commerce.core.checkout.views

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
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutUserFormView
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CommerceCheckoutUserFormContainer : CommerceCheckoutBaseView, CompoundButton.OnCheckedChangeListener {


    //region ## Class attributes
    lateinit var viewContainer: LinearLayout
    lateinit var titleContainer: GBLinearLayout
    lateinit var titleTextView: GBTextView
    lateinit var billingForm: CommerceCheckoutUserFormView
    lateinit var shippingToggle: CommerceCheckoutToggleLineView
    lateinit var billingFormContainer: FrameLayout
    lateinit var shippingForm: CommerceCheckoutUserFormView

    /**
     * Right-to-left flag read from the section settings in initUI, then passed to the title
     * container and to the toggle.
     */
    private var mIsRtl = false

    //endregion ## Class attributes

    //region ## Class lifecycle

    @JvmOverloads
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(
            R.layout.commerce_checkout_userform_container,
            this,
            true
        )
        initFindViewByIds()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(
            R.layout.commerce_checkout_userform_container,
            this,
            true
        )
        initFindViewByIds()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(
            R.layout.commerce_checkout_userform_container,
            this,
            true
        )
        initFindViewByIds()
    }

    /**
     * Must run after the layout is inflated, because each lookup resolves an id inside the
     * inflated layout.
     */
    private fun initFindViewByIds() {
        viewContainer = this.findViewById(R.id.view_container)
        titleContainer = this.findViewById(R.id.view_title_container)
        titleTextView = this.findViewById(R.id.view_tv_title)
        billingForm = this.findViewById(R.id.view_userform_billing)
        shippingToggle = this.findViewById(R.id.view_userform_shipping_toggle)
        billingFormContainer = this.findViewById(R.id.view_userform_billing_container)
        shippingForm = this.findViewById(R.id.view_userform_shipping)
    }

    //endregion ## Class lifecycle

    //region ## Theming
    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        // Inside this block, it is the section id used for every settings lookup, until the nested
        // lambdas below shadow it with their own values.
        sectionId.let {

            mIsRtl = Settings.getGbsettingsSectionsIsrtl(it)
            titleContainer.setIsRtl(mIsRtl)

            val designType = DesignSettings.DesignType.COMMERCE_BAG

            setBackgroundColor(
                UiUtils.addOpacity(
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(it, designType),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(it, designType)
                )
            )

            titleTextView.apply {
                setGBSettingsFont(
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(it, designType))
                text = Languages.getCommerceCheckoutDetails()
            }

            // The email field is shown only when the base infos report guest orders as enabled. A
            // false flag hides it, and so does a null anywhere along the chain, through the run
            // branch. Only the enabled case passes the signup LiveData to the billing form.
            mViewModel?.mCommerceBaseInfosLiveData?.value?.guest_order_enabled?.let {
                if (it) {
                    billingForm.setHasEmailField(true)
                    billingForm.setSignupLiveData(mViewModel!!.getSignupLiveData())
                } else {
                    billingForm.setHasEmailField(false)
                }
            }?:run {
                billingForm.setHasEmailField(false)
            }

            // mViewModel must be set by this point, or the !! throws.
            billingForm.initUI(it, mViewModel!!.mBillingUserForm, mViewModel!!.mOrderLiveData)
            shippingForm.initUI(it, mViewModel!!.mShippingUserForm, mViewModel!!.mOrderLiveData)

            // Observers are bound to the hosting context, which must be a LifecycleOwner or the
            // cast throws. Values without the toUpdateOnServer flag are ignored.
            mViewModel?.mBillingUserForm?.observe(context as LifecycleOwner) {
                if (it != null && it.toUpdateOnServer) {
                    mViewModel?.updateBillingAddress(it)
                }
            }
            mViewModel?.mShippingUserForm?.observe(context as LifecycleOwner) {
                if (it != null && it.toUpdateOnServer)
                    mViewModel?.updateShippingAddress(it)
            }

            // Works as a one-shot trigger: after the errors are shown, the flag is posted back to
            // false. That false value fails the check, and the next true fires again.
            mViewModel?.mDisplayFormErrors?.observe(context as LifecycleOwner) {
                if (it == true) {
                    displayFieldError()
                    mViewModel?.mDisplayFormErrors?.postValue(false)
                }
            }


            // When signup data arrives flagged updateToServer, the view model refreshes the form
            // addresses.
            mViewModel?.getSignupLiveData()?.observe(context as LifecycleOwner) {
                if (it != null && it.updateToServer) {
                    mViewModel?.refreshFormAddresses()
                }
            }

            shippingToggle.apply {
                initUI(Languages.getCommerceCheckoutShippingifferent(),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(it, designType),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(it, designType),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(it, designType),
                    mIsRtl)
                // This view is the listener, so toggle changes arrive in onCheckedChanged.
                setSwitchListener(this@CommerceCheckoutUserFormContainer)
            }
        }
    }

    //endregion ## Theming

    //region ## Accessors

    fun setObserverOnIsDifferentShipping(observer: Observer<Boolean>) {
        // The observer is bound to the context's lifecycle; nothing is registered when mViewModel
        // is null.
        mViewModel?.mShippingFormDiffersFromBilling?.observe(context as LifecycleOwner, observer)
    }

    //endregion ## Accessors

    fun displayFieldError(fieldId: Int = -1) {
        billingForm.displayFieldError(fieldId)
        shippingForm.displayFieldError(fieldId)
    }

    //region ## CompoundButton.OnCheckedChangeListener
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Skips the update when the LiveData exists and already holds the same state. For example,
        // with isChecked true and a stored value of true, nothing changes, but the feedback below
        // still runs. If the LiveData is null, the block still runs, but the view model calls are
        // skipped.
        if (!(mViewModel?.mShippingFormDiffersFromBilling != null && isChecked == mViewModel?.mShippingFormDiffersFromBilling?.value)) {
            if (isChecked) {
                // Turning the toggle on fills the shipping form with the current billing data.
                shippingForm.updateViewContent(billingForm.mUserFormDataLiveData.value)
            }

            // setValue is synchronous and must be called on the main thread; the address refresh
            // runs after the new state is stored.
            mViewModel?.mShippingFormDiffersFromBilling?.value = isChecked
            mViewModel?.refreshFormAddresses()
        }
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTTOGGLE, shippingToggle)
    }

    //endregion ## CompoundButton.OnCheckedChangeListener


}
