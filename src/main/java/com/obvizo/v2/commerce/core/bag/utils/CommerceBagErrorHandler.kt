/*
 * Turns the bag's stock situation and any stored checkout error into an enabled or disabled
 * checkout state, published through mBagState, and shows or hides the matching COMMERCE_BAG
 * banner. initializeHandler must run first: it seeds the stock state, loads the stored error code
 * and subscribes to the bag repository's variant list, its quantity-editing and item-removed
 * signals, and network connectivity. Each new variant list is reduced to a stock case by
 * getBagCase. Only a change of case triggers manageBagStockCase and a warning feedback on the
 * referer view. The other signals, and onResume, simply re-run checkBagState.
 */
package com.obvizo.v2.commerce.core.bag.utils

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.commerce.core.bag.fragments.CommerceBagListFragment
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.repository.CommerceBagRepositoryData
import com.obvizo.v2.core.common.banner_message.BannerMessageManager
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants
import java.lang.ref.WeakReference

class CommerceBagErrorHandler {

    /**
     * Written with setValue, so every path that updates it must run on the main thread.
     */
    val mBagState = MutableLiveData<BagState>()
    
    /**
     * A weak reference, so holding the handler does not keep the view from being garbage
     * collected; feedback is skipped once the view is gone.
     */
    private var refererViewWf: WeakReference<View>? = null
    /**
     * -1 means no stored checkout error; resetBagState replaces it with the repository's error
     * code when one exists.
     */
    private var mCurrentErrorCode = -1

    /**
     * The bag-stock state and quantity management
     */
    private var mCurrentBagStockState: CommerceBagListFragment.BagStockCase? = null
    private var mDisplayNotEnoughQuantityBanner = false

    enum class BagState {
        BAG_CHECKOUT_DISABLED,
        BAG_CHECKOUT_ENABLED
    }

    /**
     * A null view is ignored and leaves any previously set view in place.
     */
    fun setRefererView(refererView: View?) {
        refererView?.let {
            refererViewWf = WeakReference(it)
        }
    }

    /**
     * Initialize the handler.
     */
    fun initializeHandler(context: Context) {
        // Seeding ALL_IN_STOCK before subscribing means a first list that is fully in stock counts
        // as no change, so it shows no banner and triggers no feedback.
        mCurrentBagStockState = CommerceBagListFragment.BagStockCase.ALL_IN_STOCK
        // Runs before the observers so checkBagState already sees the stored error code.
        resetBagState()

        initObservers(context)
    }

    /**
     * Custom observers initialization
     */
    fun initObservers(context: Context) {
        with(CommerceRepository.getInstance().bagRepository) {
            // The context must also be a LifecycleOwner, because the cast is made here and its
            // lifecycle then bounds every subscription below.
            listBagVariants.observe(context as LifecycleOwner) { list: List<GBBagVariant>? ->
                list?.let {
                    val bagCase = getBagCase(it)

                    // Generate specific manager for the bag-stock case
                    if (mDisplayNotEnoughQuantityBanner && mCurrentBagStockState === bagCase) {
                        mDisplayNotEnoughQuantityBanner = false
                    } else if (mCurrentBagStockState !== bagCase) {
                        // CASES:
                        // PRODUCT(S) OUT OF STOCK - PRODUCT(S) OUT OF BAG QUANTITY - ALL PRODUCTS OUT OF STOCK
                        manageBagStockCase(bagCase)

                        if (bagCase != CommerceBagListFragment.BagStockCase.ALL_IN_STOCK) {
                            // Commerce warning feedback
                            refererViewWf?.get()?.let { view ->
                                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, view)
                            }
                        }
                    }

                    // Manage quantities updates
                    manageBagQuantities()
                }
            }

            getIsBagEditingQuantity().observe(context) { checkBagState() }

            getNotifyItemPositionRemoved().observe(context) { checkBagState() }

            GBNetworkManager.instance().mHasNetworkConnectionLiveData.observe(context) { checkBagState() }
        }
    }

    /**
     * Checks the bag state on resume
     */
    fun onResume() {
        checkBagState()
    }

    /**
     * Get the current bag case.
     */
    private fun getBagCase(bagVariants: List<GBBagVariant>) = when {
        CommerceBagRepositoryData.hasOutOfStockProduct(bagVariants) && CommerceBagRepositoryData.hasNotEnoughQuantityProduct(bagVariants) -> CommerceBagListFragment.BagStockCase.NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK
        CommerceBagRepositoryData.isWholeBagOutOfStock(bagVariants) -> CommerceBagListFragment.BagStockCase.ALL_OUT_OF_STOCK
        CommerceBagRepositoryData.hasNotEnoughQuantityProduct(bagVariants) -> CommerceBagListFragment.BagStockCase.NOT_ENOUGH_QUANTITY
        CommerceBagRepositoryData.hasOutOfStockProduct(bagVariants) -> CommerceBagListFragment.BagStockCase.CERTAINS_OUT_OF_STOCK
        else -> CommerceBagListFragment.BagStockCase.ALL_IN_STOCK
    }

    /**
     * Manages the bag state depending the current bag case.
     * @param bagStockCase
     */
    private fun manageBagStockCase(bagStockCase: CommerceBagListFragment.BagStockCase?) {
        // The new case is stored before checkBagState so that its checkout decision uses it.
        mCurrentBagStockState = bagStockCase

        bagStockCase?.let {
            val badgeData = when (bagStockCase) {
                CommerceBagListFragment.BagStockCase.CERTAINS_OUT_OF_STOCK -> BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStock(), BannerMessageManager.InfoBannerType.ERROR, true)
                CommerceBagListFragment.BagStockCase.ALL_OUT_OF_STOCK -> BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStockAtAll(), BannerMessageManager.InfoBannerType.ERROR, true)
                CommerceBagListFragment.BagStockCase.NOT_ENOUGH_QUANTITY -> BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertQuantity(), BannerMessageManager.InfoBannerType.ERROR, true)
                // The combined case reuses the no-stock text.
                CommerceBagListFragment.BagStockCase.NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK -> BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStock(), BannerMessageManager.InfoBannerType.ERROR, true)
                CommerceBagListFragment.BagStockCase.ALL_IN_STOCK -> {
                    // Hide any error banner message currently displayed
                    BannerMessageManager.getInstance().hideMessage(SettingsConstants.ModuleType.COMMERCE_BAG.name)
                    null
                }
                else -> null
            }

            // At first, check if it is possible to process to payment
            checkBagState()

            // Finally, display message depending current bag case
            badgeData?.let { data -> BannerMessageManager.getInstance().displayMessage(SettingsConstants.ModuleType.COMMERCE_BAG.name, data) }
        }
    }

    /**
     * Checks if it is possible to go to checkout.
     */
    fun checkBagState() {
        val bagState: BagState
        val bagRepository = CommerceRepository.getInstance().bagRepository
        // A stored error code from the listed set overrides the stock logic; any other value,
        // including -1, falls through to the stock, editing and network checks.
        bagState = when (mCurrentErrorCode) {
            // Checkout error codes about the bag products
            2019,
            2020,
            2021,
            2022 -> {
                // Checkout stays blocked until the user edits a quantity or removes an item. Then
                // resetBagState re-reads the error, and the result is ENABLED even if that error
                // is still stored.
                if (!bagRepository.isBagEditingQty && bagRepository.notifyItemPositionRemoved.value == null) {
                    BagState.BAG_CHECKOUT_DISABLED
                } else {
                    resetBagState()
                    BagState.BAG_CHECKOUT_ENABLED
                }
            }
            else -> {
                // Checkout opens only when no quantity is being edited, the network is up and the
                // current stock case allows it. For example, code -1, no edit, network up and a
                // case whose flag is false gives DISABLED.
                if (!CommerceRepository.getInstance().bagRepository.isBagEditingQty && GBNetworkManager.instance().hasNetwork()) {
                    val stockState = mCurrentBagStockState
                    if (stockState != null && stockState.isCheckoutEnabled!!) {
                        BagState.BAG_CHECKOUT_ENABLED
                    } else {
                        BagState.BAG_CHECKOUT_DISABLED
                    }
                } else {
                    BagState.BAG_CHECKOUT_DISABLED
                }
            }
        }

        mBagState.value = bagState
    }

    private fun resetBagState() {
        // With no stored error, the code is cleared, the banner hidden and checkout enabled at
        // once. Otherwise only the code is recorded, and mBagState is left for checkBagState to
        // set.
        val checkoutError = CommerceRepository.getInstance().bagRepository.checkoutError
        if (checkoutError == null) {
            mCurrentErrorCode = -1
            BannerMessageManager.getInstance().hideMessage(SettingsConstants.ModuleType.COMMERCE_BAG.name)
            mBagState.value = BagState.BAG_CHECKOUT_ENABLED
        } else {
            mCurrentErrorCode = checkoutError.errorCode
        }
    }

    /**
     * Manages the bag's product quantities
     */
    private fun manageBagQuantities() {
        // Exclude the case of not enough bag quantity to show the message
        if (mCurrentBagStockState!! == CommerceBagListFragment.BagStockCase.NOT_ENOUGH_QUANTITY) {
            mDisplayNotEnoughQuantityBanner = true
        }
    }
}
