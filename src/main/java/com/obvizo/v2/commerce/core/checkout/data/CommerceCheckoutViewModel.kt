package com.obvizo.v2.commerce.core.checkout.data

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.data.CommerceFormValidator
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.requests.CheckoutAPIManager
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.commerce.core.users.data.GBApiCommerceUserManager
import com.obvizo.v2.commerce.core.utils.DeliverySlotsUtils
import com.obvizo.v2.commerce.module.payment.googlepay.GBPaymentGPayModuleManager
import com.obvizo.v2.commerce.module.payment.mercadopago.GBPaymentMercadoPagoModuleManager
import com.obvizo.v2.commerce.module.payment.mercadopago.data.MercadoPagoPaymentResponse
import com.obvizo.v2.commerce.module.payment.offlinepayment.GBOfflinePaymentModuleManager
import com.obvizo.v2.commerce.module.payment.paypal.GBPaymentPaypalModuleManager
import com.obvizo.v2.commerce.module.payment.sandbox.GBPaymentSandboxModuleManager
import com.obvizo.v2.commerce.module.payment.stripe.GBPaymentStripeModuleManager
import com.obvizo.v2.core.common.banner_message.BannerMessageManager
import com.obvizo.v2.core.common.banner_message.ErrorAPIResponse
import com.obvizo.v2.core.common.utils.ConsumableData
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBCard
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBDeliverySlots
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo
import com.obvizo.v2.core.data.commerce.models.GBShippingMethod
import com.obvizo.v2.core.data.commerce.models.GBStripePaymentIntent
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.obvizo.v2.core.users.data.GBCustomerStripeData
import com.obvizo.v2.data.SettingsConstants
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent

import io.card.payment.CreditCard

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The shared Checkout view model.
 */
open class CommerceCheckoutViewModel constructor(application: Application) : AndroidViewModel(application) {
    private val TAG = "CommerceCheckoutViewModel"

    /** The section ID of the checkout */
    lateinit var mSectionId: String

    /** The list container of the checkout screen */
    lateinit var mListContainer: WeakReference<GBRecyclerView>

    /** The bag observed from the bag repository */
    private val mBagLiveData: LiveData<GBBag?>

    /** Receive Order updates from API */
    val mOrderLiveData: MutableLiveData<GBOrder?>

    /** Whether the terms of service are accepted */
    private val mIsAcceptedToS: MutableLiveData<Boolean?>

    /** Error message to display to the user */
    val mErrorMessageLiveData: MutableLiveData<String?>

    /** Live data simply describing if the screen is loading or not */
    val mIsLoading: MutableLiveData<Boolean>

    /** The field is set to true when there is a pending payment flow */
    val mIsPendingPayment: MutableLiveData<Boolean> = MutableLiveData()

    /** Ready to pay state LiveData for the checkout */
    val mReadyToPayStateLive: MutableLiveData<ReadyToPayState>

    /** Whether a payment is being processed */
    val mIsPayingLoadingLiveData: MutableLiveData<Boolean>

    /** The field to DISPLAY or not the form errors on Checkout forms. Setting it to TRUE means forms should display errors on Invalid fields */
    val mDisplayFormErrors: MutableLiveData<Boolean?>

    /** The shipping address form data of the user */
    val mShippingUserForm: MutableLiveData<GBCustomerAddress?>

    /** The billing address form data of the user */
    val mBillingUserForm: MutableLiveData<GBCustomerAddress?>

    /**
     * This is set by the logged-in billing toggle and sent with every address id change.
     */
    private var mUserBillingDiffersFromShipping: Boolean = false
    var mShippingFormDiffersFromBillingInitialized: Boolean = false

    /** Whether the shipping address differs from the billing address */
    val mShippingFormDiffersFromBilling: MutableLiveData<Boolean>

    /** Exposes the commerce informations */
    val mCommerceBaseInfosLiveData: LiveData<GBCommerceBaseInfos>

    /** Whether a checkout form is being edited */
    val mIsFormEditing: MutableLiveData<Boolean>

    /** Describe the data to create a account when we are a guest */
    private val mSignupDataLiveData: MutableLiveData<CommerceCheckoutSignupData?>

    /** Whether the create account switch is active */
    val mIsCreateAccountActive: MutableLiveData<Boolean?>

    /** Stripe data of the customer */
    val mStripeData: MutableLiveData<GBCustomerStripeData?>

    /** Selected payement method Live data */
    val mPaymentMethodLiveData: MutableLiveData<CommerceCheckoutPaymentMethod?>

    /**
     * This stays null until a shipping method has been selected successfully. Spinner decisions
     * depend on that.
     */
    val mShippingMethodSelected: MutableLiveData<String>

    /** This value is set to `false` when the order does not accept One click payment */
    val mIsOneClickEnabledLiveData = MutableLiveData<Boolean?>()

    /** This value is set to true if the position is able to display the one click button */
    val mIsOneClickAbleToDisplay: MutableLiveData<Boolean?>

    /** Set to true once the order is loaded and a shipping method is selected when the order has some */
    val mIsInitialOrderLoadFinished = MutableLiveData<Boolean>()

    /** Last Stripe payment intent generated for the order */
    var mStripeConfirmPaymentIntentResponseLiveData : MutableLiveData<StripePaymentIntentResult>? = null

    /** Payment response received from the API */
    val mPaymentResponseLiveData: MutableLiveData<GBPaymentResponse?>

    /** Payment error response received from the API */
    val mPaymentErrorResponseLiveData: MutableLiveData<ErrorAPIResponse?>

    /** Google Pay  */
    lateinit var mIsGooglePayReadyToPay: LiveData<Boolean?>

    /** Stripe Elements Payment Confirmation **/
    private val mStripeElementPaymentResultChannel =
        Channel<GBPaymentResponse>()

    /**
     * Each result is delivered once, to a single collector. Results are not replayed to collectors
     * that start later.
     */
    val mStripeElementPaymentResultFlow: Flow<GBPaymentResponse> = mStripeElementPaymentResultChannel.receiveAsFlow()

    /** MercadoPago payment */
    val mMercadoPagoPaymentResponseLiveData: LiveData<MercadoPagoPaymentResponse>?

    /** Stripe payment */
    val mStripePaymentResponseLiveData: MutableLiveData<PaymentIntentResult?>?

    /** The credit card scanned by the user */
    val mScannedCreditCard: MutableLiveData<CreditCard?>

    /** The selected delivery slot picked by the user */
    val mSelectedDeliverySlot: MutableLiveData<GBDeliverySlots?>

    /** Whether the user is being registered */
    val mIsUserRegistering: MutableLiveData<Boolean>

    /** Visibility of the order fields that depend on order values */
    class OrderFieldsState(val isPhoneNumberVisible: Boolean) {
        // Equality depends only on isPhoneNumberVisible. Two states built from different orders
        // with the same visibility compare equal, and hashCode maps true to 1 and false to 0 so it
        // matches equals.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OrderFieldsState) return false

            if (isPhoneNumberVisible != other.isPhoneNumberVisible) return false

            return true
        }

        override fun hashCode(): Int {
            return if (isPhoneNumberVisible) 1 else 0
        }

        override fun toString(): String {
            return "OrderFieldsState(isPhoneNumberVisible=$isPhoneNumberVisible)"
        }
    }

    /**
     * This is assigned only when loadCheckoutOrder succeeds, and every success replaces the
     * instance. Reading it before the first successful load throws. Observers attached to an
     * earlier instance receive no later states.
     */
    lateinit var mOrderFieldsState: MutableLiveData<OrderFieldsState>

    init {
        // This is assigned and given a value first because getReadyToPayState, called two
        // statements later, reads mIsFormEditing.value with !!.
        this.mIsFormEditing = MutableLiveData<Boolean>()
        this.mIsFormEditing.value = false

        this.mReadyToPayStateLive = MutableLiveData<ReadyToPayState>()
        // mIsLoading is not yet assigned at this point and reads as null, so getReadyToPayState
        // returns NOT_READY_PROCESSING_PENDING without touching the order. mIsFormEditing must
        // already hold a value because getReadyToPayState reads it with !!.
        this.mReadyToPayStateLive.value = getReadyToPayState()

        this.mIsPayingLoadingLiveData = MutableLiveData<Boolean>()
        this.mIsPayingLoadingLiveData.value = false

        this.mIsPendingPayment.value = false

        mBagLiveData = CommerceRepository.getInstance().bagRepository.gbBagLive

        mOrderLiveData = MutableLiveData<GBOrder?>()
        // The bag repository holds the same live data instance, so it sees every order update from
        // this view model. deleteCurrentOrder detaches it by passing null.
        CommerceRepository.getInstance().bagRepository.setPendingOrder(mOrderLiveData)

        mIsAcceptedToS = MutableLiveData<Boolean?>()
        // A logged-in user counts as having accepted the terms; a guest must tick them.
        mIsAcceptedToS.value = GBApiUserManager.instance().isLoggedIn()

        mErrorMessageLiveData = MutableLiveData<String?>()
        mErrorMessageLiveData.postValue(null)

        mIsLoading = MutableLiveData<Boolean>()
        // The loading flag is posted to the main looper, so mIsLoading.value stays null until that
        // runnable runs. getReadyToPayState treats null as still processing.
        changeIsLoadingState(false)

        mShippingUserForm = MutableLiveData()

        mBillingUserForm = MutableLiveData()

        mShippingFormDiffersFromBilling = MutableLiveData()
        // The value is null until the main thread delivers this post. The !! reads in
        // refreshFormAddresses, updateBillingAddress, registerUser and updateCustomerAddressAPI
        // require it to have arrived.
        mShippingFormDiffersFromBilling.postValue(false)

        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().commerceInfos

        mDisplayFormErrors = MutableLiveData()
        mDisplayFormErrors.postValue(false)

        mStripeData = MutableLiveData()
        mStripeData.value = GBAppUser.instance().customer?.stripeData

        mPaymentMethodLiveData = MutableLiveData<CommerceCheckoutPaymentMethod?>()
        mPaymentMethodLiveData.value = CommerceCheckoutPaymentMethod()
        val paymentMethodName = GBPaymentServicesInfo.PaymentType.STRIPE.serviceName
        changePaymentMethodSelection(paymentMethodName)
        initDefaultPaymentMethod()

        mShippingMethodSelected = MutableLiveData<String>()

        mIsOneClickEnabledLiveData.postValue(false)

        mIsOneClickAbleToDisplay = MutableLiveData<Boolean?>()
        mIsOneClickAbleToDisplay.value = true

        mIsInitialOrderLoadFinished.value = false

        /** Pending order initialisation */
        loadCheckoutOrder()

        mPaymentResponseLiveData = CommerceRepository.getInstance().paymentResponse
        // This live data is shared through the repository, and a response left from an earlier
        // checkout would make isPaymentSuccessful true. deleteCurrentOrder would then keep the new
        // order instead of deleting it.
        mPaymentResponseLiveData.value = null

        // The Stripe live data exist only while the module is active. Every other use therefore
        // goes through ?. or a null check.
        if (GBPaymentStripeModuleManager.getInstance().isModuleActivated()) {
            mStripeConfirmPaymentIntentResponseLiveData = MutableLiveData()
            mStripePaymentResponseLiveData =
                MutableLiveData()
        } else {
            mStripeConfirmPaymentIntentResponseLiveData = null
            mStripePaymentResponseLiveData = null
        }

        if (GBPaymentMercadoPagoModuleManager.isModuleActivated()) {
            GBPaymentMercadoPagoModuleManager.bridgeImplementation.initModule()
            mMercadoPagoPaymentResponseLiveData = GBPaymentMercadoPagoModuleManager.bridgeImplementation.getLiveMercadoPagoResponse
        } else {
            mMercadoPagoPaymentResponseLiveData = null
        }
        // setValue takes effect at once, but the payment method object posted earlier in this
        // block by changePaymentMethodSelection and initDefaultPaymentMethod is still pending.
        // When the main thread delivers that post it replaces this null, so observers end up with
        // the posted object.
        mPaymentMethodLiveData.value = null
        CommerceRepository.getInstance().loadPaymentServices()

        mSignupDataLiveData = MutableLiveData<CommerceCheckoutSignupData?>()
        mSignupDataLiveData.postValue(CommerceCheckoutSignupData())
        mIsCreateAccountActive = MutableLiveData<Boolean?>()
        mIsCreateAccountActive.postValue(false)

        mScannedCreditCard = MutableLiveData<CreditCard?>()

        this.mSelectedDeliverySlot = MutableLiveData<GBDeliverySlots?>()
        this.mPaymentErrorResponseLiveData = MutableLiveData<ErrorAPIResponse?>()

        this.mIsUserRegistering = MutableLiveData<Boolean>()
        mIsUserRegistering.setValue(false)

    }

    /** Callback to the checkout view, used for the modification of the Credit Card */
    private var onCheckoutViewCallback: WeakReference<CheckoutViewCallback>? = null

    interface CheckoutViewCallback {
        fun onScanCardClick()
        fun onDisplayModifyCardClick()
    }

    /** Selects the default customer source of the user as payment card */
    fun initDefaultPaymentMethod() {
        // The Stripe data held by this view model is preferred, falling back to the current
        // customer's data. Without a default source, nothing is selected.
        val defaultCustomerSource = mStripeData.value?.defaultCustomerSource
            ?: GBAppUser.instance().customer?.stripeData?.defaultCustomerSource
        if (defaultCustomerSource != null) {
            updatePaymentCard(defaultCustomerSource)
        }
    }

    fun changeEditingFormState(isFormEditing: Boolean) {
        // An unchanged value is not set again, so observers are not notified twice.
        if (mIsFormEditing.value != isFormEditing) {
            mIsFormEditing.value = isFormEditing
        }
    }

    fun setViewListContainer(listContainer: GBRecyclerView) {
        mListContainer = WeakReference(listContainer)
    }

    /** Returns the list container if it is still alive */
    val viewListContainer: GBRecyclerView?
        // setViewListContainer must have been called first, because mListContainer is lateinit.
        get() = mListContainer.get()

    fun getSignupLiveData(): MutableLiveData<CommerceCheckoutSignupData?> {
        return mSignupDataLiveData
    }

    fun getIsCreateAccountActive(): LiveData<Boolean?> {
        return mIsCreateAccountActive
    }

    fun setIsCreateAccountActive(isActive: Boolean) {
        mIsCreateAccountActive.setValue(isActive)
    }

    fun changeIsLoadingState(isLoading: Boolean) {
        // Posting lets this be called from any thread. A read of mIsLoading.value right after the
        // call still returns the previous value.
        Handler(Looper.getMainLooper()).post { mIsLoading.setValue(isLoading) }
    }

    private fun changeIsAcceptedToSLiveData(isAccepted: Boolean) {
        Handler(Looper.getMainLooper()).post { mIsAcceptedToS.setValue(isAccepted) }
    }

    fun isPayingLoading(): Boolean {
        // mIsPayingLoadingLiveData must hold a value; the constructor sets it to false.
        return mIsPayingLoadingLiveData != null && mIsPayingLoadingLiveData.value!!
    }

    /** Load order from current pending bag with [CheckoutAPIManager.postOrder] */
    fun loadCheckoutOrder() {
        changeIsLoadingState(true)

        val bag = mBagLiveData.value
        mIsInitialOrderLoadFinished.postValue(false)

        CheckoutAPIManager.postOrder(bag) { responseAPI ->
            Handler(Looper.getMainLooper()).post {
                if (responseAPI != null && responseAPI.isSuccess) {
                    changeIsLoadingState(false)
                    mOrderFieldsState = MutableLiveData()
                    mOrderFieldsState.value =
                        OrderFieldsState(
                            CommerceFormValidator.shouldDisplayPhoneNumberField(
                                responseAPI.dataResponse!!.phone
                            )
                        )
                    // The order is set with setValue rather than posted, so the value read back on
                    // the next line is this response.
                    mOrderLiveData.value = responseAPI.dataResponse

                    val order = mOrderLiveData.value
                    if (order != null) {
                        // Begin-checkout is tracked only when the currency is known and a commerce
                        // stats manager exists. The bag live data must hold a bag at this point.
                        if (CommerceRepository.getInstance().commerceInfos.value != null &&
                            CommerceRepository.getInstance().commerceInfos.value!!
                                .currency != null &&
                            StatsManager.getInstance().commerceStatsManager != null
                        ) {
                            StatsManager.getInstance().commerceStatsManager!!
                                .trackBeginCheckout(
                                    order.subtotal,
                                    CommerceRepository.getInstance().commerceInfos.value!!
                                        .currency!!,
                                    order.orderNumber,
                                    CommerceRepository.getInstance()
                                        .bagRepository
                                        .gbBagLive
                                        .value!!
                                        .items
                                )
                        }
                    }

                    // For guests, the addresses already entered in the forms are pushed to the
                    // newly created order.
                    if (!GBApiUserManager.instance().isLoggedIn()) {
                        refreshFormAddresses()
                    } else {
                        // a signed-in customer's order gets the customer and the default address
                        updateUserLoggedin()
                    }
                } else {
                    if (responseAPI?.hasErrorData() == true) {

                        // For error 3001, the products listed in errorIds are removed from the bag
                        // and the order is requested again. Loading stays on across the retry, and
                        // the checkout error is still published below.
                        if (responseAPI.errorResponse!!.errorCode == 3001) {
                            CommerceRepository.getInstance()
                                .removeProductsNotFoundBag(
                                    responseAPI.errorResponse?.errorIds
                                ) { loadCheckoutOrder() }
                        } else {
                            changeIsLoadingState(false)
                            mOrderLiveData.postValue(null)
                        }

                        CommerceRepository.getInstance().bagRepository.setCheckoutError(
                            ConsumableData(
                                responseAPI.errorResponse!!,
                                10000L
                            )
                        )
                    } else {
                        changeIsLoadingState(false)
                    }

                    BannerMessageManager.getInstance().onAPIResponse(
                        SettingsConstants.ModuleType.COMMERCE_BAG.name,
                        responseAPI?.errorResponse,
                        arrayOf("3002")
                    )

                    GBLog.e(
                        TAG, "Couldn't get the order correctly: ${responseAPI?.jsonResponse}"
                    )
                }
            }
        }
    }

    /**
     * Delete the current order if the payment did not succeed, then reload the bag.
     * The pending order of the bag repository is reset in any case.
     */
    fun deleteCurrentOrder() {
        // A paid order is kept; any other order is deleted on the server and the bag reloaded. The
        // pending order is detached at once in both cases, without waiting for the delete
        // callback.
        if (!isPaymentSuccessful) {
            if (mOrderLiveData.value != null) {
                val id = mOrderLiveData.value?.id
                CheckoutAPIManager.deleteOrder(
                    id
                ) {
                    mOrderLiveData.postValue(null)
                    CommerceRepository.getInstance().loadCommerceBag()
                }
            } else {
                CommerceRepository.getInstance().loadCommerceBag()
            }
        }
        CommerceRepository.getInstance().bagRepository.setPendingOrder(null)
    }

    /** Loads the cards of the customer with [GBApiCommerceUserManager]. */
    fun loadPaymentCards() {
        // Cards are loaded only for a valid user. On failure, mStripeData keeps its previous
        // value.
        if (GBAppUser.instance().isValid) {
            GBApiCommerceUserManager.instance()
                .getCardsList(
                    GBApplication.getAppContext(),
                    object : GBApiUserManager.GBApiUserListener {
                        override fun onRequestSuccess() {
                            val data = GBAppUser.instance().customer?.stripeData
                            mStripeData.setValue(data)
                        }

                        override fun onRequestFailed(error: String) {
                            GBLog.e(TAG, "Loading cards - Failed on getting user cards: $error")
                        }
                    },
                    false
                )
        }
    }

    /**
     * The selection of shipping method updates the value in the `mOrderLiveData` order object.
     * On success from the API, we update the full order, including the price.
     *
     * @param shippingMethodId The shipping method ID available to the current [GBOrder]
     */
    fun changeShippingMethodSelection(shippingMethodId: String) {

        val order = mOrderLiveData.value
        val currMethodId =
            if (order?.shippingMethod != null) order.shippingMethod.id else null

        // Nothing is sent when the order already uses this method.
        if (currMethodId != shippingMethodId) {

            // The spinner is shown only when a method was already selected before. The first
            // selection, made when no method has been selected yet, does not show it.
            if (mShippingMethodSelected.value  != null) changeIsLoadingState(true)
            // The slot is cleared before the request, so the patch sends a null slot. A new
            // shipping method always starts without a delivery slot.
            this.mSelectedDeliverySlot.value = null

            val id: String? =
                if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
            CheckoutAPIManager.patchOrderShippingMethod(
                id, shippingMethodId, mSelectedDeliverySlot.value
            ) { responseAPI ->
                if (responseAPI.isSuccess) {
                    // keep loading while delivery slots are available for the shipping method
                    if (responseAPI.dataResponse == null ||
                        !DeliverySlotsUtils.hasDeliverySlotsAvailable(
                            responseAPI.dataResponse!!
                                .getDeliverySlotsForShippingMethod(shippingMethodId)
                        )
                    ) {
                        changeIsLoadingState(false)
                    }
                    // The selected method is published only on success. It stays null until the
                    // first successful selection.
                    mShippingMethodSelected.postValue(shippingMethodId)
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                } else {
                    changeIsLoadingState(false)
                    BannerMessageManager.getInstance().onAPIResponse(
                        CommerceCheckoutActivity.checkoutBannerId,
                        responseAPI.errorResponse
                    )
                }
                // The finished flag is recomputed after every response, successful or not.
                mIsInitialOrderLoadFinished.postValue(hasCheckoutInitialized())
            }
        }
    }

    /**
     * Patches the order with the selected delivery slot.
     * On success from the API, we update the full order.
     *
     * @param deliverySlot The deliver slot
     */
    fun updateDeliverySlotSelection(deliverySlot: GBDeliverySlots) {
        // The spinner is shown only when a slot was already selected; the first pick does not show
        // it.
        if (mSelectedDeliverySlot.value != null) changeIsLoadingState(true)
        val id: String? =
            if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
        CheckoutAPIManager.patchOrderShippingMethod(
            id, orderShippingMethodId, deliverySlot
        ) { responseAPI ->
            changeIsLoadingState(false)
            if (responseAPI.isSuccess) {
                mSelectedDeliverySlot.postValue(deliverySlot)
                mOrderLiveData.postValue(responseAPI.dataResponse)
            } else {
                BannerMessageManager.getInstance().onAPIResponse(
                    CommerceCheckoutActivity.checkoutBannerId,
                    responseAPI.errorResponse
                )
            }
        }
    }

    /** Update the payment method given the unique identifier */
    fun changePaymentMethodSelection(paymentMethodId: String) {
        val paymentMethod = mPaymentMethodLiveData.value

        /** Do not update an unchanged payment method */
        if (GBPaymentServicesInfo.PaymentType.getTypeByName(paymentMethodId) != paymentMethod?.selectedPaymentMethod) {
            // The payment method object is changed in place and then posted, so every holder of
            // the current instance sees the change before the post is delivered.
            paymentMethod?.selectedPaymentMethod =
                GBPaymentServicesInfo.PaymentType.getTypeByName(paymentMethodId)
            setCommerceCheckoutPaymentMethod(paymentMethod)
        }
    }

    fun changePaymentCard(cardId: String) {
        /**
         * When we change payment card we also update the default source of the Stripe data
         */
        val stripeData = mStripeData.value
        stripeData?.sources = GBAppUser.instance().customer.stripeData.sources
        stripeData?.defaultSource = cardId
        mStripeData.postValue(stripeData)

        val paymentMethod = mPaymentMethodLiveData.value
        val stripePaymentType = GBPaymentServicesInfo.PaymentType.STRIPE

        /** The card is paid by Stripe: select it, and pay with the chosen card */
        if (stripePaymentType != paymentMethod?.selectedPaymentMethod) {
            paymentMethod?.selectedPaymentMethod = stripePaymentType
        }
        paymentMethod?.customerSource =
            if (stripeData != null) stripeData.defaultCustomerSource else null
        setCommerceCheckoutPaymentMethod(paymentMethod)
    }

    fun changeOrderAddress(isShipping: Boolean, addressId: String) {
        changeIsLoadingState(true)
        val id: String? =
            if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
        CheckoutAPIManager.patchOrderAddressIdChanged(id, isShipping, addressId, { responseAPI ->
            changeIsLoadingState(false)
            if (responseAPI.isSuccess) {
                mOrderLiveData.postValue(responseAPI.dataResponse)
            } else {
                BannerMessageManager.getInstance().onAPIResponse(
                    CommerceCheckoutActivity.checkoutBannerId,
                    responseAPI.errorResponse
                )
            }
        }, mUserBillingDiffersFromShipping)
    }

    /** Updates the User Information into the Order */
    fun updateUserLoggedin() {
        changeIsLoadingState(true)
        val currentUser = GBAppUser.instance().customer
        if (currentUser != null) {

            // This requires that a successful order load has already assigned mOrderFieldsState.
            mOrderFieldsState.value =
                (OrderFieldsState(CommerceFormValidator.shouldDisplayPhoneNumberField(currentUser.phone)))

            val id: String? =
                if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
            CheckoutAPIManager.patchOrderUserLoggedinChanged(
                id, GBAppUser.instance().userId,
                currentUser.defaultCustomerAddress,
                currentUser.defaultCustomerAddress
            ) { responseAPI ->
                if (responseAPI.isSuccess) {
                    // Linking a logged-in user marks the terms as accepted locally, matching
                    // isAcceptedTermsOfService.
                    changeIsAcceptedToSLiveData(true)
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                } else {
                    BannerMessageManager.getInstance().onAPIResponse(
                        CommerceCheckoutActivity.checkoutBannerId,
                        responseAPI.errorResponse
                    )
                }
                changeIsLoadingState(false)
            }
        } else {
            changeIsLoadingState(false)
        }
    }

    /** Update current order user to the current logged in User because it is modified after registering. */
    fun updateUserRegisteredToPay() {
        changeIsLoadingState(true)
        val currentUser = GBAppUser.instance().customer
        if (currentUser != null) {
            val id: String? =
                if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
            CheckoutAPIManager.patchOrderUserLoggedinChanged(
                id,
                GBAppUser.instance().userId, null, null
            ) { responseAPI ->
                changeIsLoadingState(false)
                if (responseAPI.isSuccess) {
                    // The order is set on the main thread so the userId check reads the linked
                    // order. Payment starts only once the server returns an order that carries a
                    // user id.
                    Handler(Looper.getMainLooper()).post {
                        mOrderLiveData.setValue(responseAPI.dataResponse)
                        /** Pay once the order is linked to the user */
                        if (mOrderLiveData.value != null &&
                            Utils.isStringNonNull(mOrderLiveData.value!!.userId)
                        ) {
                            executePayment()
                        }
                    }
                } else {
                    BannerMessageManager.getInstance().onAPIResponse(
                        CommerceCheckoutActivity.checkoutBannerId,
                        responseAPI.errorResponse
                    )
                }
            }
        } else {
            changeIsLoadingState(false)
        }
    }

    /** @see [CheckoutAPIManager.patchOrderPromoCode] */
    fun applyCoupon(coupon: String) {
        changeIsLoadingState(true)
        val id: String? =
            if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
        CheckoutAPIManager.patchOrderPromoCode(
            id,
            coupon
        ) { responseAPI ->
            changeIsLoadingState(false)
            if (responseAPI.isSuccess) {
                mOrderLiveData.postValue(responseAPI.dataResponse)
                val newPromoCode = responseAPI.dataResponse.promoCode
                // The server can accept the request without applying the code. For example, if
                // "SAVE10" is sent and the returned promoCode is null, the invalid-code message is
                // shown while the returned order is still published.
                if (!coupon.equals(newPromoCode)) {
                    mErrorMessageLiveData.postValue(Languages.getShopErrorPromoCodeInvalid())
                } else {
                    // the code applies: an earlier refusal's banner goes
                    BannerMessageManager.getInstance().hideMessage(CommerceCheckoutActivity.checkoutBannerId)
                }
            } else {
                mErrorMessageLiveData.postValue(Languages.getShopErrorPromoCodeInvalid())
            }
        }
    }

    /**
     * Post the non null addresses to the forms and patch both addresses on the order
     *
     * @param shippingCustomerAddress Nullable
     * @param billingCustomerAddress Nullable
     */
    open fun updateCustomerAddressAPI(
        shippingCustomerAddress: GBCustomerAddress?,
        billingCustomerAddress: GBCustomerAddress?
    ) {
        if (shippingCustomerAddress != null) {
            // Addresses sent from here are flagged as already synced, so the forms do not request
            // another update for them.
            shippingCustomerAddress.toUpdateOnServer = false
            mShippingUserForm.postValue(shippingCustomerAddress)
        }

        if (billingCustomerAddress != null) {
            billingCustomerAddress.toUpdateOnServer = false
            mBillingUserForm.postValue(billingCustomerAddress)
        }

        val id: String? =
            if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
        CheckoutAPIManager.patchOrderAddressChanged(
            id,
            mSignupDataLiveData.value?.email,
            shippingCustomerAddress,
            billingCustomerAddress,
            mOrderLiveData.value?.phone,
            isAcceptedTermsOfService(),
            mShippingFormDiffersFromBilling.value!!
        ) { responseAPI ->
            changeIsLoadingState(false)
            if (responseAPI.isSuccess) {
                mOrderLiveData.postValue(responseAPI.dataResponse)
            } else {
                BannerMessageManager.getInstance().onAPIResponse(
                    CommerceCheckoutActivity.checkoutBannerId,
                    responseAPI.errorResponse
                )
            }
        }
    }

    /**
     * Update the fields `company`, `vatNumber`, `customerNote` and `phone` of the order on the server.
     * The flag [GBOrder.toUpdateOnServer] is reset before the call.
     */
    open fun updateOrder() {
        if (mOrderLiveData.value != null) {
            // The flag is reset before the request, so edits made while it is in flight mark the
            // order for another update.
            mOrderLiveData.value?.toUpdateOnServer = false
            // org.json drops a key whose value is null, so empty fields are left out of the
            // payload instead of being sent as null.
            val fields = JSONObject()
            fields.put("company", mOrderLiveData.value?.company)
            fields.put("vat_number", mOrderLiveData.value?.vatNumber)
            fields.put("customer_note", mOrderLiveData.value?.customerNote)
            fields.put("phone", mOrderLiveData.value?.phone)
            val id: String? =
                if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
            CheckoutAPIManager.patchOrderParams(
                id,
                fields
            ) { responseAPI ->
                if (responseAPI.isSuccess) {
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                } else {
                    BannerMessageManager.getInstance().onAPIResponse(
                        CommerceCheckoutActivity.checkoutBannerId,
                        responseAPI.errorResponse
                    )
                }
            }
        }
    }

    fun isAcceptedTermsOfService(): Boolean {
        // Logged-in users always count as accepted. For guests, mIsAcceptedToS must hold a value.
        return GBApiUserManager.instance().isLoggedIn || mIsAcceptedToS.value!!
    }

    /** @see [CheckoutAPIManager.patchOrderAddressChanged] */
    open fun refreshFormAddresses() {
        // When the addresses differ, each form is sent as entered. Otherwise the billing form is
        // copied so that the shipping copy can carry isShipping = true while the billing form
        // keeps false.
        if (mShippingFormDiffersFromBilling.value!!) {
            /** The billing form is not the shipping address */
            val billingForm = mBillingUserForm.value
            billingForm?.isShipping = false
            updateCustomerAddressAPI(mShippingUserForm.value, billingForm)
        } else {
            /** The billing form is copied as shipping address */
            val billingForm = mBillingUserForm.value
            billingForm?.isShipping = false
            val clonedForm = GBCustomerAddress.getCopyOf(billingForm)
            clonedForm?.isShipping = true
            updateCustomerAddressAPI(clonedForm, billingForm)
        }
    }

    /**
     * Update the ID of the address depending on the billing address being different or not
     */
    fun updateLoggedInUserDifferentBillingAddressToggleState(differentBillingAddress: Boolean) {
        mUserBillingDiffersFromShipping = differentBillingAddress
        val order = mOrderLiveData.value
        // When the toggle is turned off, the billing address is pointed at the order's shipping
        // address id. Turning it on sends nothing until an address is picked.
        if (!differentBillingAddress && Utils.isStringValid(order?.shippingAddressId)) {
            changeOrderAddress(false, mOrderLiveData.value?.shippingAddressId!!)
        }
    }

    /** Update the billing address, also used as shipping address when they do not differ */
    open fun updateBillingAddress(formData: GBCustomerAddress?) {
        if (mShippingFormDiffersFromBilling.value!!) {
            updateCustomerAddressAPI(mShippingUserForm.value, formData)
        } else {
            // When the addresses do not differ, the same object is sent as both shipping and
            // billing, flagged isShipping = true.
            formData?.isShipping = true
            updateCustomerAddressAPI(formData, formData)
        }
    }

    /** replace formData into only ShippingUserForm */
    open fun updateShippingAddress(formData: GBCustomerAddress?) {
        updateCustomerAddressAPI(formData, null)
    }

    fun updateTermsOfService(isAccepted: Boolean) {
        // The terms state is changed locally before the server answers and is not reverted on
        // failure.
        changeIsAcceptedToSLiveData(isAccepted)
        changeIsLoadingState(true)
        val id: String? =
            if (mOrderLiveData.value != null) mOrderLiveData.value?.id else null
        CheckoutAPIManager.patchOrderTermsOfService(
            id,
            isAccepted
        ) { responseAPI ->
            if (responseAPI.isSuccess) {
                mOrderLiveData.postValue(responseAPI.dataResponse)
            } else {
                BannerMessageManager.getInstance().onAPIResponse(
                    CommerceCheckoutActivity.checkoutBannerId,
                    responseAPI.errorResponse
                )
            }
            changeIsLoadingState(false)
        }
    }

    /**
     * Registers the guest user with the signup data, then links the order to the user and pays.
     * Displays an error if the order is not ready to pay.
     */
    open fun registerUser() {
        changeIsLoadingState(true)
        if (isReadyToPay()) {
            // READY_TO_PAY is returned only with a non-null order. The signup data is non-null for
            // guests because isSignupFormValid fails on null.
            val order = mOrderLiveData.value!!
            val signupData = mSignupDataLiveData.value!!
            // The registering flag is cleared only on failure. On success it stays true while the
            // order is linked and paid.
            mIsUserRegistering.postValue(true)

            CheckoutAPIManager.registerUser(
                signupData.email,
                signupData.password,
                order.phone,
                order.shippingAddress,
                order.billingAddress,
                mShippingFormDiffersFromBilling.value!!
            ) { response ->
                changeIsLoadingState(false)
                if (response != null && response.isSuccess) {
                    updateUserRegisteredToPay()
                } else {
                    mIsUserRegistering.postValue(false)
                    BannerMessageManager.getInstance().onAPIResponse(
                        CommerceCheckoutActivity.checkoutBannerId,
                        response?.errorResponse
                    )
                }
            }
        } else {
            BannerMessageManager.getInstance().displayMessage(
                CommerceCheckoutActivity.checkoutBannerId,
                BannerMessageManager.BannerMessageData(
                    Languages.getShopErrorGeneric("-1000"),
                    BannerMessageManager.InfoBannerType.ERROR
                )
            )
            changeIsLoadingState(false)
        }
    }

    /** Executes the payment with the selected payment method. Note that pending order should be already created */
    fun executePayment() {
        val paymentMethod = mPaymentMethodLiveData.value
        executePayment(paymentMethod?.selectedPaymentMethod)
    }

    /** Executes the payment with the given payment method, or the selected one if unknown. Note that pending order should be already created */
    fun executePayment(
        paymentMethodToExecute: GBPaymentServicesInfo.PaymentType?,
    ) {
        // Paying stays in the loading state until a payment branch or onPaymentResponse clears it.
        setIsPayingLoading(true)
        mIsPendingPayment.postValue(false)

        var payment = paymentMethodToExecute

        // A null or UNKNOWN type falls back to the method currently selected.
        if (payment == null || payment == GBPaymentServicesInfo.PaymentType.UNKNOWN) {
            val paymentMethod = mPaymentMethodLiveData.value
            payment = paymentMethod?.selectedPaymentMethod
        }

        // CB_ONECLICK pays by card through Stripe in one-click mode, while ONECLICK uses Google
        // Pay in one-click mode. Any other type only clears the paying state.
        when (payment) {
            GBPaymentServicesInfo.PaymentType.STRIPE ->
                payWithCreditCard(false)
            GBPaymentServicesInfo.PaymentType.OFFLINE ->
                payOfflinePayment()
            GBPaymentServicesInfo.PaymentType.SANDBOX ->
                paySandbox()
            GBPaymentServicesInfo.PaymentType.MERCADOPAGO ->
                payMercadoPago()
            GBPaymentServicesInfo.PaymentType.PAYPAL ->
                payPaypal()
            GBPaymentServicesInfo.PaymentType.CB_ONECLICK ->
                payWithCreditCard(true)
            GBPaymentServicesInfo.PaymentType.ONECLICK ->
                payGooglePay(true)
            GBPaymentServicesInfo.PaymentType.GPAY ->
                payGooglePay(false)
            GBPaymentServicesInfo.PaymentType.STRIPE_ELEMENTS ->
                payWithStripeElements(false)
            else -> setIsPayingLoading(false)
        }
    }

    /**
     * Function main call when user click on PAY button. It checks if the order is a valid
     * before running payment flow.
     */
    fun startPaymentFlow() {
        // Taps are ignored while loading. mIsLoading must already hold a value.
        if (!mIsLoading.value!!) {
            if (isReadyToPay()) {
                if (shouldCreateAccountFirst()) {
                    registerUser()
                } else {
                    executePayment()
                }
            } else {
                displayPaymentFailingReason()
            }
        }
    }

    /**
     * Publishes the current ready to pay state so that the failing reason can be displayed.
     */
    fun displayPaymentFailingReason() {
        mReadyToPayStateLive.postValue(getReadyToPayState())
    }

    fun isOneClickPayEnabled(): Boolean {
        val paymentMethod = mPaymentMethodLiveData.value

        // One-click is offered when the order is ready to pay and either the method allows it or
        // the user has a default Stripe source.
        if (isReadyToPay() && ((paymentMethod?.isOneClickEnabled == true) || GBAppUser.instance().customer?.stripeData?.defaultCustomerSource != null)) {
            return true
        }
        return false
    }

    /**
     * An account must be created first when the user is not logged in and:
     *  - guest orders are disabled, or
     *  - the create account switch is active.
    */
    fun shouldCreateAccountFirst(): Boolean {
        if (!GBApiUserManager.instance().isLoggedIn) {
            // Guests must register first when guest orders are disabled; otherwise the
            // create-account switch decides.
            if (mCommerceBaseInfosLiveData.value != null &&
                mCommerceBaseInfosLiveData.value?.guest_order_enabled == false
            ) {
                return true
            }
            return mIsCreateAccountActive.value!!
        }
        return false
    }

    /** Tell if the signup form for a guest is valid */
    fun isSignupFormValid(): Boolean {
        if (!GBApiUserManager.instance().isLoggedIn) {
            val signup = mSignupDataLiveData.value
            if (signup != null) {
                // Unknown commerce infos count here as guest orders disabled, so the full signup
                // form is required.
                if (mCommerceBaseInfosLiveData.value == null ||
                    mCommerceBaseInfosLiveData.value?.guest_order_enabled == false
                ) {
                    return signup.isValid
                } else if (mIsCreateAccountActive.value!!) {
                    return signup.isValid
                } else {
                    // A guest who does not create an account only needs a valid email.
                    return signup.isEmailValid()
                }
            }
            return false
        }
        return true
    }

    /** @see [CommerceCheckoutPaymentMethod.isPaymentMethodValid] */
    fun isPaymentMethodValid(): Boolean {
        val paymentMethodValue = mPaymentMethodLiveData.value
        return paymentMethodValue != null && paymentMethodValue.isPaymentMethodValid
    }

    fun isReadyToPay(): Boolean {
        return getReadyToPayState().isReadyToPay
    }

    /** Return the current [ReadyToPayState] for the [GBOrder] objects. */
    open fun getReadyToPayState(): ReadyToPayState {
        /** Do not check for other states as it is loading. Also called from the constructor before [mIsLoading] is set */
        if (mIsLoading?.value == null || mIsLoading.value!! || mIsFormEditing.value!!) {
            return ReadyToPayState.NOT_READY_PROCESSING_PENDING
        } else {
            val value = mOrderLiveData.value
            if (value != null) {

                /** Guest users must have valid address forms */
                if (!GBApiUserManager.instance().isLoggedIn) {
                    val guestUserPayState = getNotLoggedUserFormPayState(value)
                    if (guestUserPayState != null) {
                        return guestUserPayState
                    }
                }
                // Every condition must pass at once. When any fails, the checks below look for the
                // first reason to report.
                if (value.readyToPay && isSignupFormValid() && isPaymentMethodValid()
                    && value.isSelectedShippingMethodValid()
                    && CommerceFormValidator.isPhoneNumberValid(value.phone)
                ) {
                    return ReadyToPayState.READY_TO_PAY
                }

                if (!isSignupFormValid()) {
                    return ReadyToPayState.SIGNUP_FORM_NOT_VALID
                }

                // The company is reported missing only when the form's company is invalid and the
                // order has none either.
                if (getDefaultUserFormData().value != null
                    && !CommerceFormValidator.isCompanyValid(getDefaultUserFormData().value!!.company)
                    && !Utils.isStringValid(value.company)
                ) {
                    return ReadyToPayState.MANDATORY_FORM_NOT_VALID
                }

                // An invalid phone number is reported as a mandatory field error before the VAT
                // number is checked.
                if (CommerceFormValidator.isPhoneNumberValid(value.phone)) {
                    if (getDefaultUserFormData().value != null
                        && !CommerceFormValidator.isVatNumberValid(getDefaultUserFormData().value!!.vatNumber)
                        && !Utils.isStringValid(value.vatNumber)
                    ) {
                        return ReadyToPayState.MANDATORY_FORM_NOT_VALID
                    }
                } else {
                    return ReadyToPayState.MANDATORY_FORM_NOT_VALID
                }

                // check the delivery slots when the shipping method requires them and delivery slots are enabled:
                // none available, none selected, or still loading.
                if ((value.shippingType != GBShippingMethod.ShippingType.TRANSPORT
                    && value.shippingType != GBShippingMethod.ShippingType.UNKNOWN
                            && mCommerceBaseInfosLiveData.value?.delivery_slots_enabled == true &&
                            (!DeliverySlotsUtils.hasDeliverySlotsAvailable(
                                value.getDeliverySlotsForShippingMethod(
                                    orderShippingMethodId
                                )
                            ) || value.shippingMethod?.selectedDeliverySlot == null))
                ) {
                    if (!DeliverySlotsUtils.hasDeliverySlotsAvailable(
                            value.getDeliverySlotsForShippingMethod(orderShippingMethodId)
                        )) {
                        return ReadyToPayState.NO_DELIVERY_SLOTS_AVAILABLE
                    } else if (mOrderLiveData.value?.shippingMethod?.selectedDeliverySlot == null) {
                        return ReadyToPayState.NO_DELIVERY_SLOT_SELECTED
                    }
                    return ReadyToPayState.NOT_READY_PROCESSING_PENDING
                }

                if (!isPaymentMethodValid()) {
                    return ReadyToPayState.NO_PAYMENT_VALID
                }

                if (!hasShippingMethodsAvailable(value) || !value.hasShippingMethodSelected()) {
                    return ReadyToPayState.NO_SHIPPING_METHOD
                }

                if (!CommerceFormValidator.isCustomerNoteValid(value.customerNote)) {
                    return ReadyToPayState.CUSTOMER_NOTE_NOT_VALID
                }

                if (!value.acceptTerms) {
                    return ReadyToPayState.TOS_NOT_ACCEPTED
                }

                // This is reached when every local check passes but the server's readyToPay is
                // false. The order is then blocked only by server-side state.
                return ReadyToPayState.NOT_READY_FROM_API
            }
        }
        return ReadyToPayState.NOT_READY_PROCESSING_PENDING
    }

    /**
     * The billing form provides the company and VAT number checked in getReadyToPayState.
     */
    open fun getDefaultUserFormData(): MutableLiveData<GBCustomerAddress?> {
        return mBillingUserForm
    }

    open fun hasShippingMethodsAvailable(value: GBOrder): Boolean {
        return value.hasShippingMethods()
    }

    /**
     * User checks only considered if the user is a guest.
     * The billing form and the phone number are checked first, then the shipping form.
     */
    open fun getNotLoggedUserFormPayState(order: GBOrder): ReadyToPayState? {
        // For guests, the billing form and the phone number are checked before the shipping form.
        // An invalid phone is therefore reported as INVALID_BILLING_ADDRESS.
        if (!CommerceFormValidator.isAddressValid(mBillingUserForm.value)
            || !CommerceFormValidator.isPhoneNumberValid(order.phone)
        ) {
            return ReadyToPayState.INVALID_BILLING_ADDRESS
        }
        if (!CommerceFormValidator.isAddressValid(mShippingUserForm.value)) {
            return ReadyToPayState.INVALID_SHIPPING_ADDRESS
        }
        return null
    }

    /** Update payment on the fly. */
    fun updateSaveCreditCard(saveCard: Boolean) {
        val paymentMethod = mPaymentMethodLiveData.value
        paymentMethod?.saveCreditCard = saveCard
        setCommerceCheckoutPaymentMethod(paymentMethod)
    }

    /** Update payment on the fly. */
    fun updatePaymentCard(card: GBCard) {
        val paymentMethod = mPaymentMethodLiveData.value
        paymentMethod?.card = card
        setCommerceCheckoutPaymentMethod(paymentMethod)
    }

    fun updatePaymentCard(paymentCard: GBCustomerSource) {
        val paymentMethod = mPaymentMethodLiveData.value
        paymentMethod?.customerSource = paymentCard
        setCommerceCheckoutPaymentMethod(paymentMethod)
    }

    /** Resets the Card selected as default for pay */
    fun removePaymentCard() {
        val paymentMethod = mPaymentMethodLiveData.value
        if (paymentMethod?.card != null) {
            // setValue requires the main thread. Nothing is dispatched when no card was set.
            paymentMethod?.card = null
            mPaymentMethodLiveData.setValue(paymentMethod)
        }
    }

    /**
     * It permits the change in subfield of the [CommerceCheckoutPaymentMethod] and then valid the entire object [CommerceCheckoutPaymentMethod]
     * Do not set the value directly, but set the field using the method before and use this function
     */
    fun setCommerceCheckoutPaymentMethod(paymentMethod: CommerceCheckoutPaymentMethod?) {
        // The object is posted, so the new value reaches mPaymentMethodLiveData.value only later
        // on the main thread. When several posts happen before that, only the last one is
        // delivered.
        mPaymentMethodLiveData.postValue(paymentMethod)
    }

    /** Set the object to be reflected in the Billing Forms. */
    open fun setBillingUserForm(billingAddress: GBCustomerAddress?) {
        mBillingUserForm.postValue(billingAddress)
    }

    /** Set the object to be reflected in the Shipping Forms. */
    open fun setShippingUserForm(shippingAddress: GBCustomerAddress?) {
        mShippingUserForm.postValue(shippingAddress)
    }

    /** Setter to define the `up callbacks` at the time of the view creation */
    fun setOnCheckoutViewCallback(onCheckoutViewCallback: CheckoutViewCallback) {
        this.onCheckoutViewCallback = WeakReference(onCheckoutViewCallback)
    }

    fun getOnCheckoutViewCallback(): CheckoutViewCallback? {
        return if (onCheckoutViewCallback != null) onCheckoutViewCallback!!.get() else null
    }

    /** The last paying state requested through setIsPayingLoading, posted or not yet delivered */
    private var mRequestedPayingLoading: Boolean = false

    fun setIsPayingLoading(status: Boolean) {
        // The comparison uses the last requested state, so a value posted but not yet delivered
        // is taken into account.
        if (mRequestedPayingLoading != status) {
            mRequestedPayingLoading = status
            mIsPayingLoadingLiveData.postValue(
                status
            )
        }
    }

    fun updateIsInitialOrderFinished(isFinished: Boolean) {
        mIsInitialOrderLoadFinished.value = isFinished
    }

    open fun hasCheckoutInitialized(): Boolean {
        val order: GBOrder? = mOrderLiveData.value
        // set true if no shipping method
        return (order != null &&
                (!order.hasShippingMethods() || (order.hasShippingMethods() && order.hasShippingMethodSelected())))
    }

    /**
     * A null response, an error response and a failure without error data all clear the paying
     * state and show a banner. Only a success publishes the payment response.
     */
    fun onPaymentResponse(responseAPI: CommerceAPIResponse<GBPaymentResponse?>?) {
        if (responseAPI != null) {
            if (responseAPI.isSuccess) {
                mPaymentResponseLiveData.postValue(responseAPI.dataResponse)
                mPaymentErrorResponseLiveData.postValue(null)
            } else if (responseAPI.hasErrorData()) {
                // After a failed payment with card saving on, the cards are reloaded and saving is
                // turned off for the next attempt.
                if (isRegisterCardActive()) {
                    loadPaymentCards()
                    updateSaveCreditCard(false)
                }

                /** Display error messaging */
                mPaymentResponseLiveData.postValue(null)
                mPaymentErrorResponseLiveData.postValue(responseAPI.errorResponse)
                mIsPendingPayment.postValue(false)
                BannerMessageManager.getInstance().onAPIResponse(
                    CommerceCheckoutActivity.checkoutBannerId,
                    responseAPI.errorResponse
                )
                setIsPayingLoading(false)
            } else {
                /** Display error messaging */
                setIsPayingLoading(false)
                BannerMessageManager.getInstance().displayMessage(
                    CommerceCheckoutActivity.checkoutBannerId,
                    BannerMessageManager.BannerMessageData(
                        Languages.getShopErrorPaymentFailed(),
                        BannerMessageManager.InfoBannerType.ERROR
                    )
                )
            }
        } else {
            /** Display error messaging */
            setIsPayingLoading(false)
            BannerMessageManager.getInstance().displayMessage(
                CommerceCheckoutActivity.checkoutBannerId,
                BannerMessageManager.BannerMessageData(
                    Languages.getShopErrorPaymentFailed(),
                    BannerMessageManager.InfoBannerType.ERROR
                )
            )
        }
    }

    /**
     * When a payment method exists, its saveCreditCard must be non-null.
     */
    private fun isRegisterCardActive(): Boolean = mPaymentMethodLiveData.value != null && mPaymentMethodLiveData.value?.saveCreditCard!!


    /**
     * Pay by credit card with the Stripe module. It is loading state now (setIsPayingLoading(true)) until after payment response.
     * A previous payment intent is reused if it is still valid.
     */
    private fun payWithCreditCard(isPayOneClick: Boolean) {
        if (GBPaymentStripeModuleManager.getInstance().isModuleActivated()) {
            // check if old payment intent valid
            if (mStripeConfirmPaymentIntentResponseLiveData?.value != null &&
                Utils.isStringValid(mStripeConfirmPaymentIntentResponseLiveData?.value?.paymentIntent?.clientSecret)
            ) {
                val paymentServicesInfo =
                    CommerceRepository.getInstance().paymentServices.value
                val value = mStripeConfirmPaymentIntentResponseLiveData?.value?.paymentIntent

                if (paymentServicesInfo != null && value != null) {
                    // need to check to see if old payment intent is valid
                    val stripe = Stripe(
                        GBApplication.getAppContext(), paymentServicesInfo.platformPublicKey, paymentServicesInfo.stripeAccountId
                    )

                    stripe.retrievePaymentIntent(
                        value.clientSecret,
                        paymentServicesInfo.stripeAccountId,
                        emptyList<String>(),
                        object : ApiResultCallback<PaymentIntent> {
                            override fun onSuccess(result: PaymentIntent) {
                                // if old payment intent is cancelled, then create new one
                                if (result.status == StripeIntent.Status.Canceled) {
                                    mStripeConfirmPaymentIntentResponseLiveData =
                                        MutableLiveData()
                                    executePayment()
                                }
                                // old one is still valid so use it to confirm payment
                                else {
                                    GBPaymentStripeModuleManager.getInstance().bridgeImplementation
                                        .executePayment(
                                            value,
                                            mPaymentMethodLiveData.value!!
                                        )
                                }
                            }

                            // When the stored intent cannot be retrieved, it is discarded the same
                            // way, and payment restarts with a newly generated intent.
                            override fun onError(e: Exception) {
                                // Stripe.retrievePaymentIntent results in an error
                                mStripeConfirmPaymentIntentResponseLiveData =
                                    MutableLiveData()
                                executePayment()
                            }
                        })
                }

            }
            // Create stripe payment intent
            else {
                GBPaymentStripeModuleManager.getInstance().bridgeImplementation
                    .generateAutomaticPaymentIntent(
                        mOrderLiveData.value?.id!!,
                        mSectionId,
                        GBAppUser.instance().userId
                    ) { responseAPI ->
                        if (!responseAPI.isSuccess && responseAPI.hasErrorData()) {
                            setIsPayingLoading(false)
                            mPaymentResponseLiveData.postValue(null)
                            mPaymentErrorResponseLiveData.postValue(responseAPI.errorResponse)
                            mIsPendingPayment.postValue(false)
                            // Display error messaging
                            BannerMessageManager.getInstance()
                                .onAPIResponse(
                                    CommerceCheckoutActivity.checkoutBannerId,
                                    responseAPI.errorResponse
                                )
                            return@generateAutomaticPaymentIntent
                        }
                        // update live data for payment intent
                        if (mStripeConfirmPaymentIntentResponseLiveData != null) {
                            // The intent is stored so that the next payment attempt can reuse it
                            // through the branch above. When the Stripe module is inactive this
                            // field is null and nothing is stored.
                            mStripeConfirmPaymentIntentResponseLiveData!!.postValue(
                                StripePaymentIntentResult.Success(
                                    responseAPI.dataResponse
                                )
                            )
                        }
                        // The start of the payment flow is recorded with the checkout path that
                        // matches the one-click mode.
                        if (isPayOneClick) {
                            CommerceRepository.getInstance()
                                .bagRepository
                                .registStartPaymentFlow(
                                    StatsManager.PaymentMethod.CREDIT_CARD,
                                    StatsManager.CheckoutPath.ONE_CLICK
                                )
                        } else {
                            CommerceRepository.getInstance()
                                .bagRepository
                                .registStartPaymentFlow(
                                    StatsManager.PaymentMethod.CREDIT_CARD,
                                    StatsManager.CheckoutPath.REGULAR
                                )
                        }
                        // confirm the payment with the new payment intent
                        GBPaymentStripeModuleManager.getInstance().bridgeImplementation
                            .executePayment(
                                responseAPI.dataResponse,
                                mPaymentMethodLiveData.value!!
                            )
                    }
            }
        } else {
            onPaymentResponse(null)
        }
    }

    /**
     * Pay with the Stripe payment sheet. It is loading state now (setIsPayingLoading(true)) until after payment response.
     * A previous payment intent is reused if it is still valid.
     */
    private fun payWithStripeElements(isPayOneClick: Boolean) {
        if (GBPaymentStripeModuleManager.getInstance().isModuleActivated()) {
            // check if old payment intent valid
            if (mStripeConfirmPaymentIntentResponseLiveData?.value != null &&
                Utils.isStringValid(mStripeConfirmPaymentIntentResponseLiveData?.value?.paymentIntent?.clientSecret)
            ) {
                val paymentServicesInfo =
                    CommerceRepository.getInstance().paymentServices.value
                val value = mStripeConfirmPaymentIntentResponseLiveData?.value?.paymentIntent

                if (paymentServicesInfo != null && value != null) {
                    // need to check to see if old payment intent is valid
                    val stripe = Stripe(
                        GBApplication.getAppContext(), paymentServicesInfo.platformPublicKey, paymentServicesInfo.stripeAccountId
                    )

                    stripe.retrievePaymentIntent(
                        value.clientSecret,
                        paymentServicesInfo.stripeAccountId,
                        emptyList(),
                        object : ApiResultCallback<PaymentIntent> {
                            override fun onSuccess(result: PaymentIntent) {
                                // if old payment intent is cancelled, then create new one
                                if (result.status == StripeIntent.Status.Canceled) {
                                    mStripeConfirmPaymentIntentResponseLiveData =
                                        MutableLiveData()
                                    executePayment()
                                }

                                // old one is still valid so use it to confirm payment
                                else {
                                    // The stored intent is read again here because this callback
                                    // runs later than the check above and the field can be
                                    // replaced in the meantime.
                                    if(null != mStripeConfirmPaymentIntentResponseLiveData &&
                                        null != mStripeConfirmPaymentIntentResponseLiveData!!.value &&
                                        null != mStripeConfirmPaymentIntentResponseLiveData!!.value!!.paymentIntent) {

                                        initStripePaymentSheet(mStripeConfirmPaymentIntentResponseLiveData!!.value!!.paymentIntent!!)
                                    }

                                }
                            }

                            override fun onError(e: Exception) {
                                // Stripe.retrievePaymentIntent results in an error
                                mStripeConfirmPaymentIntentResponseLiveData =
                                    MutableLiveData()
                                executePayment()
                            }
                        })
                }


            }
            // Create stripe payment intent
            else {
                GBPaymentStripeModuleManager.getInstance().bridgeImplementation
                    .generateAutomaticPaymentIntent(
                        mOrderLiveData.value?.id!!,
                        mSectionId,
                        GBAppUser.instance().userId
                    ) { responseAPI ->
                        if (!responseAPI.isSuccess && responseAPI.hasErrorData()) {
                            setIsPayingLoading(false)
                            mPaymentResponseLiveData.postValue(null)
                            mPaymentErrorResponseLiveData.postValue(responseAPI.errorResponse)
                            mIsPendingPayment.postValue(false)
                            // Display error messaging
                            BannerMessageManager.getInstance()
                                .onAPIResponse(
                                    CommerceCheckoutActivity.checkoutBannerId,
                                    responseAPI.errorResponse
                                )
                            return@generateAutomaticPaymentIntent
                        }
                        if (isPayOneClick) {
                            CommerceRepository.getInstance()
                                .bagRepository
                                .registStartPaymentFlow(
                                    StatsManager.PaymentMethod.STRIPE_ELEMENTS,
                                    StatsManager.CheckoutPath.ONE_CLICK
                                )
                        } else {
                            CommerceRepository.getInstance()
                                .bagRepository
                                .registStartPaymentFlow(
                                    StatsManager.PaymentMethod.STRIPE_ELEMENTS,
                                    StatsManager.CheckoutPath.REGULAR
                                )
                        }

                        // update live data for payment intent
                        if (mStripeConfirmPaymentIntentResponseLiveData != null) {
                            mStripeConfirmPaymentIntentResponseLiveData!!.postValue(
                                StripePaymentIntentResult.Success(
                                    responseAPI.dataResponse
                                )
                            )
                        }

                        initStripePaymentSheet(responseAPI.dataResponse)
                    }
            }
        } else {
            onPaymentResponse(null)
        }
    }

    private fun initStripePaymentSheet(stripeIntent: GBStripePaymentIntent) {
        GBPaymentStripeModuleManager.getInstance().bridgeImplementation.displayPaymentSheet(
            stripeIntent
        ) { paymentResult ->
            setIsPayingLoading(false)

            val paymentResponse = GBPaymentResponse()
            paymentResponse.orderNum = mOrderLiveData.value?.orderNumber
            paymentResponse.email = mOrderLiveData.value?.email
            paymentResponse.status = paymentResult

            // The channel has no buffer, so send suspends until a collector of
            // mStripeElementPaymentResultFlow takes the result. The coroutine is cancelled with
            // the view model, and receiveAsFlow hands each result to only one collector.
            viewModelScope.launch {
                mStripeElementPaymentResultChannel.send(paymentResponse)
            }
        }
    }

    private fun payOfflinePayment() {
        if (GBOfflinePaymentModuleManager.isModuleActivated()) {

            GBOfflinePaymentModuleManager.bridgeImplementation
                .executePayment(mOrderLiveData.value?.id) { responseAPI -> onPaymentResponse(responseAPI) }
        } else {
            onPaymentResponse(null)
        }
    }

    /** Make the payment for the sandbox */
    private fun paySandbox() {
        if (GBPaymentSandboxModuleManager.getInstance()!!.isModuleActivated()) {
            val bridgeImplementation =
                GBPaymentSandboxModuleManager.getInstance()!!.bridgeImplementation
            bridgeImplementation.executePayment(
                mOrderLiveData.value?.id
            ) { responseAPI -> onPaymentResponse(responseAPI) }
        } else {
            onPaymentResponse(null)
        }
    }

    /** Make the payment with MercadoPago */
    private fun payMercadoPago() {
        // For non-Stripe payments any stored Stripe intent is replaced by a Canceled wrapper
        // around a new, empty GBStripePaymentIntent. When the Stripe module is inactive the field
        // is null and this does nothing.
        if (mStripeConfirmPaymentIntentResponseLiveData?.value !is StripePaymentIntentResult.Canceled) {
            mStripeConfirmPaymentIntentResponseLiveData?.value =
                StripePaymentIntentResult.Canceled(GBStripePaymentIntent())
        }
        if (GBPaymentMercadoPagoModuleManager.isModuleActivated()) {
            val bridgeImplementation =
                GBPaymentMercadoPagoModuleManager.bridgeImplementation
            bridgeImplementation.executePayment(
                GBApplication.getAppContext(),
                mOrderLiveData.value?.id, mSectionId
            ) { responseAPI -> onPaymentResponse(responseAPI) }
        } else {
            onPaymentResponse(null)
        }
    }

    /** Payment method Paypal */
    private fun payPaypal() {
        // This marks any stored Stripe intent as canceled, the same way MercadoPago does, before
        // PayPal runs.
        if (mStripeConfirmPaymentIntentResponseLiveData?.value !is StripePaymentIntentResult.Canceled) {
            mStripeConfirmPaymentIntentResponseLiveData?.value =
                StripePaymentIntentResult.Canceled(GBStripePaymentIntent())
        }
        if (GBPaymentPaypalModuleManager.getInstance()!!.isModuleActivated()) {
            val bridgeImplementation =
                GBPaymentPaypalModuleManager.getInstance()!!.bridgeImplementation
            bridgeImplementation.executePayment(
                mOrderLiveData.value?.id, mSectionId
            ) { responseAPI -> onPaymentResponse(responseAPI) }
        } else {
            onPaymentResponse(null)
        }
    }

    /**
     * Pay with Google Pay by the payment provider module selected.
     * It is loading state now (setIsPayingLoading(true)) until after payment response.
     */
    private fun payGooglePay(isOneClick: Boolean) {
        if (GBPaymentGPayModuleManager.getInstance().isModuleActivated()) {
            val bridgeImplementation =
                GBPaymentGPayModuleManager.getInstance().bridgeImplementation
            bridgeImplementation.executePayment(
                mOrderLiveData.value?.id,
                isOneClick
            ) { paymentResponse ->
                if (paymentResponse == null) {
                    BannerMessageManager.getInstance()
                        .displayMessage(
                            CommerceCheckoutActivity.checkoutBannerId,
                            BannerMessageManager.BannerMessageData(
                                Languages.getShopErrorPaymentFailed(),
                                BannerMessageManager.InfoBannerType.ERROR
                            )
                        )
                    setIsPayingLoading(false)
                } else {
                    onPaymentResponse(paymentResponse)
                }
            }
        } else {
            onPaymentResponse(null)
        }
    }

    /** Returns true if the payment has successfully ended */
    val isPaymentSuccessful: Boolean
        get() = mPaymentResponseLiveData.value != null && mPaymentResponseLiveData.value?.status === GBPaymentResponse.PaymentStatus.SUCCESS

    /** Returns true if the payment is pending */
    fun isPaymentPending(): Boolean {
        // mIsPendingPayment must hold a value. It is set to false in the constructor.
        if (mIsPendingPayment.value!!) {
            return true
        }
        if (mPaymentResponseLiveData.value != null && mPaymentResponseLiveData.value?.status === GBPaymentResponse.PaymentStatus.PENDING) {
            return true
        } else if (mMercadoPagoPaymentResponseLiveData != null &&
            mMercadoPagoPaymentResponseLiveData.value != null &&
            mMercadoPagoPaymentResponseLiveData.value!!.paymentResponse != null &&
            (mMercadoPagoPaymentResponseLiveData.value!!.paymentResponse!!.dataResponse?.status
                    === GBPaymentResponse.PaymentStatus.PENDING)
        ) {
            return true
        }
        return false
    }

    /** The shipping method ID of the current order */
    val orderShippingMethodId: String?
        get() {
            val order = mOrderLiveData.value
            return if (order != null) order.shippingMethodId else null
        }
    public val orderShippingMethodIdLiveData: LiveData<String?>
        get() = mOrderLiveData.map { order -> order?.shippingMethodId }.distinctUntilChanged()
    public val orderPhoneNumberLiveData: LiveData<String?>
        get() = mOrderLiveData.map { order -> order?.phone }.distinctUntilChanged()

    /** This returns the list of all available delivery slots for the selected delivery method. */
    fun getOrderDeliverySlotsLiveData(): LiveData<List<GBDeliverySlots>> {
        // A missing order or slot list is mapped to an empty list.
        return mOrderLiveData.map { order ->
            val deliverySlots = order?.getDeliverySlotsForShippingMethod(orderShippingMethodId)
            if (deliverySlots != null) deliverySlots else ArrayList()
        }
    }

    /**
     * The private constructor means only the nested Canceled and Success classes can extend this.
     */
    abstract class StripePaymentIntentResult private constructor(val paymentIntent: GBStripePaymentIntent) {
        class Canceled(paymentIntent: GBStripePaymentIntent) :
            StripePaymentIntentResult(paymentIntent)

        class Success(paymentIntent: GBStripePaymentIntent) :
            StripePaymentIntentResult(paymentIntent)
    }

    companion object {
        /**
         * The states of the order before payment.
         *
         * @property isReadyToPay only true for [READY_TO_PAY].
         */
        enum class ReadyToPayState(val isReadyToPay: Boolean) {
            NOT_READY_PROCESSING_PENDING(false),
            INVALID_USER_DETAILS_FORM(false),
            INVALID_BILLING_ADDRESS(false),
            INVALID_SHIPPING_ADDRESS(false),
            NO_SHIPPING_METHOD(false),
            NO_PAYMENT_VALID(false),
            SIGNUP_FORM_NOT_VALID(false),
            TOS_NOT_ACCEPTED(false),
            NOT_READY_FROM_API(false),
            MANDATORY_FORM_NOT_VALID(false),
            CUSTOMER_NOTE_NOT_VALID(false),
            NO_DELIVERY_SLOTS_AVAILABLE(false),
            NO_DELIVERY_SLOT_SELECTED(false),

            /** Special state to pass as true only one with [ReadyToPayState.isReadyToPay] to execute payment */
            READY_TO_PAY(true);
        }
    }

}
