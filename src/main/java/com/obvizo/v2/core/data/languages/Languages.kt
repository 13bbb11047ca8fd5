/*
 * Serves every text from one lazily loaded JSON table. Each getter passes its key and English
 * default to getLanguageString, which asks texts() for the table. texts() is the only code that
 * touches the file or the two cached fields: it checks the file on each call and parses it again
 * only when the path, modification time or size differs from the last load. The format helpers put
 * String.format on top of the same lookup, so they share its fallback and reload rules.
 */
package com.obvizo.v2.core.data.languages

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.Settings
import org.json.JSONException
import org.json.JSONObject

/**
 * The current app's texts: LANGUAGES_FILE beside the app's settings file (the DiskCache folder
 * getSandboxDirPrefix() + Settings.SETTINGS_FOLDER), one JSON object from key to text. A getter's
 * key is its name after "get" (getCommerceBagCheckout() reads "CommerceBagCheckout",
 * loginV3Terms reads "LoginV3Terms"); it answers the app's text, or its English default when the
 * key is absent. Texts that take values hold %1${'$'}s, %2${'$'}s... The file is read again when the
 * current app or the file changes.
 */
object Languages {

    private val TAG = Languages::class.java.simpleName
    /**
     * A name relative to the settings folder; texts() passes it to DiskCache.getFile rather than
     * joining paths itself.
     */
    const val LANGUAGES_FILE = "languages.json"

    /**
     * The table handed to callers. Each reload assigns a new object instead of clearing this one,
     * so a caller still holding the previous table reads a complete, unchanged set of texts.
     */
    private var sTexts = JSONObject()
    /**
     * The signature of the last load, written as path@modified@length. It starts null, so the
     * first lookup always loads. A missing file has a modification time of 0 and a length of 0, so
     * its signature stays the same from call to call; the file appearing changes it.
     */
    private var sLoadedFrom: String? = null

    /**
     * Synchronized on the Languages object, so the signature check and the two field writes happen
     * as one step. Simultaneous first lookups parse the file only once, and no caller sees a new
     * signature paired with the old table.
     */
    @Synchronized
    private fun texts(): JSONObject {
        // Recomputed on every call from the current sandbox prefix. After the app switches, the
        // path in the signature changes, and the next lookup loads the new app's file without an
        // explicit reset.
        val file = DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).getFile(LANGUAGES_FILE, false)
        // A change is noticed only when it alters the path, the modification time or the size.
        // Each lookup therefore costs three file queries but no read when nothing has changed.
        val source = file.path + "@" + file.lastModified() + "@" + file.length()
        if (source != sLoadedFrom) {
            // Stored before parsing, so a file that fails to parse is not tried again until it
            // changes. Until then every lookup gets the empty table, and each getter its default.
            sLoadedFrom = source
            // Cleared first, so a missing or broken file yields an empty table rather than the
            // texts of the previous app or file.
            sTexts = JSONObject()
            if (file.exists()) {
                try {
                    // readText decodes the whole file as UTF-8. The top level must be a JSON
                    // object: an array or a bare string raises JSONException and leaves the table
                    // empty.
                    sTexts = JSONObject(file.readText())
                } catch (e: JSONException) {
                    GBLog.e(TAG, "Unreadable language file: " + e.message)
                }
            }
        }
        return sTexts
    }

    /** The app's text for key, or null when the key is absent. */
    @JvmStatic
    fun getLanguageString(key: String?): String? {
        // A null or empty key answers null without touching the file, so the two-argument form
        // returns its default.
        if (key.isNullOrEmpty()) return null
        val texts = texts()
        // isNull is true both for an absent key and for an explicit JSON null, so a "Cancel": null
        // entry counts as absent. Other values come back in their string form; a number 3 gives
        // "3".
        return if (texts.isNull(key)) null else texts.optString(key)
    }

    /**
     * The default covers every case where the one-argument lookup answers null: a null or empty
     * key, an absent key, a JSON null, or a table left empty by a missing or unparsable file.
     */
    @JvmStatic
    fun getLanguageString(key: String?, defaultText: String): String = getLanguageString(key) ?: defaultText

    /**
     * Both key and default may be null, but the result never is; an absent key with a null default
     * gives an empty string.
     */
    @JvmStatic
    fun getLanguageByKey(key: String?, defaultText: String?): String = getLanguageString(key) ?: defaultText ?: ""

    /**
     * Looks up the text first, then fills it with String.format under the default locale, so a
     * translation may reorder values by index: "%2$s, %1$s" with ("a", "b") gives "b, a". A text
     * that names an index beyond the values passed, or a conversion that does not fit its value,
     * makes String.format throw instead of falling back to the default.
     */
    private fun format(key: String, defaultText: String, vararg values: Any?): String =
        String.format(getLanguageString(key, defaultText), *values)

    /**
     * Each getter runs the full lookup, file check included, on every call. A caller that keeps
     * the returned string keeps the old text after the file changes; one that calls again gets the
     * new text.
     */
    @JvmStatic fun getAccessibilityCustomSearchClearButton(): String = getLanguageString("AccessibilityCustomSearchClearButton", "Clear search")
    @JvmStatic fun getAccessibilityPlayerCloseButton(): String = getLanguageString("AccessibilityPlayerCloseButton", "Close player")
    @JvmStatic fun getAccessibilityProfileV3PushSettingsClose(): String = getLanguageString("AccessibilityProfileV3PushSettingsClose", "Close notification settings")
    @JvmStatic fun getAccessibilityProfileV3PushSettingsOpen(): String = getLanguageString("AccessibilityProfileV3PushSettingsOpen", "Open notification settings")
    @JvmStatic fun getAccessibilitySoundNextButton(): String = getLanguageString("AccessibilitySoundNextButton", "Next")
    @JvmStatic fun getAccessibilitySoundPauseButton(): String = getLanguageString("AccessibilitySoundPauseButton", "Pause")
    @JvmStatic fun getAccessibilitySoundPlayButton(): String = getLanguageString("AccessibilitySoundPlayButton", "Play")
    @JvmStatic fun getAccessibilitySoundPreviousButton(): String = getLanguageString("AccessibilitySoundPreviousButton", "Previous")
    @JvmStatic fun getAccessibilityToolbarAddFavesButton(): String = getLanguageString("AccessibilityToolbarAddFavesButton", "Add to favorites")
    @JvmStatic fun getAccessibilityToolbarCommentButton(): String = getLanguageString("AccessibilityToolbarCommentButton", "Comments")
    @JvmStatic fun getAccessibilityToolbarRemoveFavesButton(): String = getLanguageString("AccessibilityToolbarRemoveFavesButton", "Remove from favorites")
    @JvmStatic fun getAccessibilityToolbarShareButton(): String = getLanguageString("AccessibilityToolbarShareButton", "Share")
    /**
     * Matching is exact and case-sensitive: a file key "address" would not serve this getter,
     * which would then return its default.
     */
    @JvmStatic fun getAddress(): String = getLanguageString("Address", "Address")
    @JvmStatic fun getAddressLine2(): String = getLanguageString("AddressLine2", "Address line 2")
    @JvmStatic fun getBuyTicket(): String = getLanguageString("BuyTicket", "Buy a ticket")
    @JvmStatic fun getCameraPermissionMustBeGranted(): String = getLanguageString("CameraPermissionMustBeGranted", "Camera access must be granted to take a picture.")
    @JvmStatic fun getCameraPermissionPopupDescription(): String = getLanguageString("CameraPermissionPopupDescription", "This app needs the camera to take pictures.")
    @JvmStatic fun getCancel(): String = getLanguageString("Cancel", "Cancel")
    @JvmStatic fun getCity(): String = getLanguageString("City", "City")
    @JvmStatic fun getCommentReport(): String = getLanguageString("CommentReport", "Report")
    @JvmStatic fun getCommentReportError(): String = getLanguageString("CommentReportError", "The comment could not be reported.")
    @JvmStatic fun getCommentReportPopupSuccess(): String = getLanguageString("CommentReportPopupSuccess", "The comment has been reported.")
    @JvmStatic fun getCommentsEmpty(): String = getLanguageString("CommentsEmpty", "No comment yet.")
    @JvmStatic fun getCommentsPostPlaceholder(): String = getLanguageString("CommentsPostPlaceholder", "Write a comment")
    @JvmStatic fun getCommentsPostSend(): String = getLanguageString("CommentsPostSend", "Send")
    @JvmStatic fun getCommerceBagAlertNoStock(): String = getLanguageString("CommerceBagAlertNoStock", "Some products are no longer in stock.")
    @JvmStatic fun getCommerceBagAlertNoStockAtAll(): String = getLanguageString("CommerceBagAlertNoStockAtAll", "This product is out of stock.")
    @JvmStatic fun getCommerceBagAlertQuantity(): String = getLanguageString("CommerceBagAlertQuantity", "The quantity of some products has been changed.")
    @JvmStatic fun getCommerceBagCheckout(): String = getLanguageString("CommerceBagCheckout", "Checkout")
    @JvmStatic fun getCommerceBagOutOfStock(): String = getLanguageString("CommerceBagOutOfStock", "Out of stock")
    @JvmStatic fun getCommerceBagSeeBag(): String = getLanguageString("CommerceBagSeeBag", "See bag")
    @JvmStatic fun getCommerceBagSubtotal(): String = getLanguageString("CommerceBagSubtotal", "Subtotal")
    @JvmStatic fun getCommerceCheckoutAccountQuestion(): String = getLanguageString("CommerceCheckoutAccountQuestion", "Already have an account?")
    @JvmStatic fun getCommerceCheckoutBillDifferent(): String = getLanguageString("CommerceCheckoutBillDifferent", "Use a different billing address")
    @JvmStatic fun getCommerceCheckoutCreateAccount(): String = getLanguageString("CommerceCheckoutCreateAccount", "Create an account")
    @JvmStatic fun getCommerceCheckoutCreditCard(): String = getLanguageString("CommerceCheckoutCreditCard", "Credit card")
    @JvmStatic fun getCommerceCheckoutDetails(): String = getLanguageString("CommerceCheckoutDetails", "Details")
    @JvmStatic fun getCommerceCheckoutFakePayment(): String = getLanguageString("CommerceCheckoutFakePayment", "Test payment")
    @JvmStatic fun getCommerceCheckoutFree(): String = getLanguageString("CommerceCheckoutFree", "Free")
    @JvmStatic fun getCommerceCheckoutMercado(): String = getLanguageString("CommerceCheckoutMercado", "Mercado Pago")
    @JvmStatic fun getCommerceCheckoutOfflinePayment(): String = getLanguageString("CommerceCheckoutOfflinePayment", "Offline payment")
    /**
     * The key is spelled exactly as in the getter's name. A translation stored under any other
     * spelling is not found, and the English default shows instead.
     */
    @JvmStatic fun getCommerceCheckoutOfllinePaymentConfirmText(): String = getLanguageString("CommerceCheckoutOfllinePaymentConfirmText", "Your order is confirmed. Pay it as agreed with the shop.")
    @JvmStatic fun getCommerceCheckoutOneClickPay(): String = getLanguageString("CommerceCheckoutOneClickPay", "One-click payment")
    @JvmStatic fun getCommerceCheckoutOrder(): String = getLanguageString("CommerceCheckoutOrder", "Order")
    @JvmStatic fun getCommerceCheckoutOrderShipping(): String = getLanguageString("CommerceCheckoutOrderShipping", "Shipping")
    @JvmStatic fun getCommerceCheckoutOrderShippingTaxIncl(): String = getLanguageString("CommerceCheckoutOrderShippingTaxIncl", "Shipping (tax incl.)")
    @JvmStatic fun getCommerceCheckoutOrderSubtotal(): String = getLanguageString("CommerceCheckoutOrderSubtotal", "Subtotal")
    @JvmStatic fun getCommerceCheckoutPayment(): String = getLanguageString("CommerceCheckoutPayment", "Payment")
    @JvmStatic fun getCommerceCheckoutApply(): String = getLanguageString("CommerceCheckoutApply", "Apply")
    @JvmStatic fun getCommerceCheckoutPaymentConfirmReturnHomeButton(): String = getLanguageString("CommerceCheckoutPaymentConfirmReturnHomeButton", "Back to home")
    /**
     * This text and the next carry bracketed markers, [X] and [EMAIL], not format indexes. No
     * format step runs on them here, so the markers reach the caller as written, both in the
     * default and in any translation.
     */
    @JvmStatic fun getCommerceCheckoutPaymentConfirmSubtitle(): String = getLanguageString("CommerceCheckoutPaymentConfirmSubtitle", "Thank you for your order [X]")
    @JvmStatic fun getCommerceCheckoutPaymentConfirmText(): String = getLanguageString("CommerceCheckoutPaymentConfirmText", "A confirmation e-mail will be sent to [EMAIL].")
    @JvmStatic fun getCommerceCheckoutPaymentConfirmTitle(): String = getLanguageString("CommerceCheckoutPaymentConfirmTitle", "Order confirmed")
    @JvmStatic fun getCommerceCheckoutPaymentEmptyMessage(): String = getLanguageString("CommerceCheckoutPaymentEmptyMessage", "No payment method is available.")
    @JvmStatic fun getCommerceCheckoutPaymentLoading(): String = getLanguageString("CommerceCheckoutPaymentLoading", "Payment in progress...")
    @JvmStatic fun getCommerceCheckoutPaymentSubtitle(): String = getLanguageString("CommerceCheckoutPaymentSubtitle", "Choose a payment method")
    @JvmStatic fun getCommerceCheckoutProceed(): String = getLanguageString("CommerceCheckoutProceed", "Proceed")
    @JvmStatic fun getCommerceLoginUnavailable(): String = getLanguageString("CommerceLoginUnavailable", "Signing in to the shop is not available; you can order as a guest.")
    @JvmStatic fun getCommerceCheckoutDeliverySlot(): String = getLanguageString("CommerceCheckoutDeliverySlot", "Delivery slot")
    @JvmStatic fun getCommerceCheckoutPromoCode(): String = getLanguageString("CommerceCheckoutPromoCode", "Promo code")
    @JvmStatic fun getCommerceCheckoutPromotionLabel(): String = getLanguageString("CommerceCheckoutPromotionLabel", "Promotion")
    @JvmStatic fun getCommerceCheckoutShippingPlaceholderUnavailable(): String = getLanguageString("CommerceCheckoutShippingPlaceholderUnavailable", "No shipping method is available for this address.")
    @JvmStatic fun getCommerceCheckoutShippingPlaceholderUnfilled(): String = getLanguageString("CommerceCheckoutShippingPlaceholderUnfilled", "Fill in your address to see the shipping methods.")
    @JvmStatic fun getCommerceCheckoutShippingSubtitle(): String = getLanguageString("CommerceCheckoutShippingSubtitle", "Choose a shipping method")
    @JvmStatic fun getCommerceCheckoutShippingifferent(): String = getLanguageString("CommerceCheckoutShippingifferent", "Ship to a different address")
    @JvmStatic fun getCommerceCheckoutStripeOtherMethods(): String = getLanguageString("CommerceCheckoutStripeOtherMethods", "Other payment methods")
    @JvmStatic fun getCommerceCheckoutTerms(): String = getLanguageString("CommerceCheckoutTerms", "By placing your order, you accept the terms of sale.")
    @JvmStatic fun getCommerceCheckoutTermsLogged(): String = getLanguageString("CommerceCheckoutTermsLogged", "By placing your order, you accept the terms of sale.")
    @JvmStatic fun getCommerceCheckoutTotal(): String = getLanguageString("CommerceCheckoutTotal", "Total")
    @JvmStatic fun getCommerceCheckoutValidateOrder(): String = getLanguageString("CommerceCheckoutValidateOrder", "Place order")
    @JvmStatic fun getCommerceOrderBillingAdress(): String = getLanguageString("CommerceOrderBillingAdress", "Billing address")
    @JvmStatic fun getCommerceOrderCustomerNoteTitle(): String = getLanguageString("CommerceOrderCustomerNoteTitle", "Note")
    @JvmStatic fun getCommerceOrderShippinggAdress(): String = getLanguageString("CommerceOrderShippinggAdress", "Shipping address")
    /**
     * Shares its default with getCommerceBagOutOfStock but reads its own key, so the two can be
     * translated differently.
     */
    @JvmStatic fun getCommerceProductNoStock(): String = getLanguageString("CommerceProductNoStock", "Out of stock")
    @JvmStatic fun getCommerceProfileLoyaltyMyRewards(): String = getLanguageString("CommerceProfileLoyaltyMyRewards", "My rewards")
    @JvmStatic fun getCommerceQuickBuyAddToCart(): String = getLanguageString("CommerceQuickBuyAddToCart", "Add to bag")
    @JvmStatic fun getCommerceQuickBuyAddToCartShort(): String = getLanguageString("CommerceQuickBuyAddToCartShort", "Add")
    @JvmStatic fun getCondensedToolbarComment(): String = getLanguageString("CondensedToolbarComment", "Comment")
    @JvmStatic fun getCondensedToolbarDeleteBookmark(): String = getLanguageString("CondensedToolbarDeleteBookmark", "Remove bookmark")
    @JvmStatic fun getCondensedToolbarSaveBookmark(): String = getLanguageString("CondensedToolbarSaveBookmark", "Bookmark")
    @JvmStatic fun getCondensedToolbarShare(): String = getLanguageString("CondensedToolbarShare", "Share")
    @JvmStatic fun getCountry(): String = getLanguageString("Country", "Country")
    /**
     * Singular and plural are separate keys, and no getter here takes a count. Choosing between
     * getDateDay and getDateDays for, say, 1 or 3 days happens outside this object.
     */
    @JvmStatic fun getDateDay(): String = getLanguageString("DateDay", "day")
    @JvmStatic fun getDateDays(): String = getLanguageString("DateDays", "days")
    @JvmStatic fun getDateMonth(): String = getLanguageString("DateMonth", "month")
    @JvmStatic fun getDateMonths(): String = getLanguageString("DateMonths", "months")
    @JvmStatic fun getDateWeek(): String = getLanguageString("DateWeek", "week")
    @JvmStatic fun getDateWeeks(): String = getLanguageString("DateWeeks", "weeks")
    @JvmStatic fun getDateYear(): String = getLanguageString("DateYear", "year")
    @JvmStatic fun getDateYears(): String = getLanguageString("DateYears", "years")
    @JvmStatic fun getEmail(): String = getLanguageString("Email", "E-mail")
    @JvmStatic fun getErrorTitle(): String = getLanguageString("ErrorTitle", "Error")
    @JvmStatic fun getEventsAllDay(): String = getLanguageString("EventsAllDay", "All day")
    /**
     * The thirteen FakeText getters differ only by the number in their key. No getter takes that
     * number, so each one is called by name.
     */
    @JvmStatic fun getFakeText1(): String = getLanguageString("FakeText1", "Welcome to the app!")
    @JvmStatic fun getFakeText2(): String = getLanguageString("FakeText2", "A new article is online.")
    @JvmStatic fun getFakeText3(): String = getLanguageString("FakeText3", "Don't miss our event this weekend.")
    @JvmStatic fun getFakeText4(): String = getLanguageString("FakeText4", "Your order has been shipped.")
    @JvmStatic fun getFakeText5(): String = getLanguageString("FakeText5", "New photos are available.")
    @JvmStatic fun getFakeText6(): String = getLanguageString("FakeText6", "Today only: special offer.")
    @JvmStatic fun getFakeText7(): String = getLanguageString("FakeText7", "Your favorite podcast has a new episode.")
    @JvmStatic fun getFakeText8(): String = getLanguageString("FakeText8", "The schedule has been updated.")
    @JvmStatic fun getFakeText9(): String = getLanguageString("FakeText9", "Thank you for your feedback.")
    @JvmStatic fun getFakeText10(): String = getLanguageString("FakeText10", "A new video is online.")
    @JvmStatic fun getFakeText11(): String = getLanguageString("FakeText11", "Check out our latest news.")
    @JvmStatic fun getFakeText12(): String = getLanguageString("FakeText12", "Reminder: the event starts soon.")
    @JvmStatic fun getFakeText13(): String = getLanguageString("FakeText13", "Your subscription has been renewed.")
    /**
     * The key keeps its underscores and capitals, and the getter's name repeats it unchanged after
     * "get". The default is written in date-formatting letters as a 24-hour hour and minute
     * pattern, yet it is returned as plain text like the rest.
     */
    @JvmStatic fun getGB_DATEHOUR(): String = getLanguageString("GB_DATEHOUR", "HH:mm")
    @JvmStatic fun getIAPNoProductsPreview(): String = getLanguageString("IAPNoProductsPreview", "No subscription is available in preview.")
    @JvmStatic fun getIAPRestoreAlreadySubscribed(): String = getLanguageString("IAPRestoreAlreadySubscribed", "You are already subscribed.")
    @JvmStatic fun getIAPRestoreFailed(): String = getLanguageString("IAPRestoreFailed", "Purchases could not be restored.")
    @JvmStatic fun getIAPRestoreInvalid(): String = getLanguageString("IAPRestoreInvalid", "No valid purchase was found.")
    @JvmStatic fun getIAPSubscriptionConditions(): String = getLanguageString("IAPSubscriptionConditions", "The subscription renews automatically unless it is cancelled at least 24 hours before the end of the current period.")
    @JvmStatic fun getInactiveSection(): String = getLanguageString("InactiveSection", "This section is not available.")
    @JvmStatic fun getInvalidUrl(): String = getLanguageString("InvalidUrl", "Invalid URL")
    /**
     * The defaults number the days from 1 for Monday to 7 for Sunday. This differs from
     * java.util.Calendar, where SUNDAY is 1 and MONDAY is 2, so a Calendar day number needs
     * shifting before it picks one of these keys.
     */
    @JvmStatic fun getJour1(): String = getLanguageString("Jour1", "Monday")
    @JvmStatic fun getJour2(): String = getLanguageString("Jour2", "Tuesday")
    @JvmStatic fun getJour3(): String = getLanguageString("Jour3", "Wednesday")
    @JvmStatic fun getJour4(): String = getLanguageString("Jour4", "Thursday")
    @JvmStatic fun getJour5(): String = getLanguageString("Jour5", "Friday")
    @JvmStatic fun getJour6(): String = getLanguageString("Jour6", "Saturday")
    @JvmStatic fun getJour7(): String = getLanguageString("Jour7", "Sunday")
    @JvmStatic fun getLivePlusSleepModeStartSleepMode(): String = getLanguageString("LivePlusSleepModeStartSleepMode", "Start sleep mode")
    @JvmStatic fun getLivePlusSleepModeStopSleepMode(): String = getLanguageString("LivePlusSleepModeStopSleepMode", "Stop sleep mode")
    @JvmStatic fun getLivePlusSleepModeTurnOff(): String = getLanguageString("LivePlusSleepModeTurnOff", "Turn off")
    /**
     * Takes no value, unlike getLivePlusSleepModeCountDown, so any remaining time shown beside
     * this text is joined to it outside this object.
     */
    @JvmStatic fun getLivePlusSleepModeWillTurnOff(): String = getLanguageString("LivePlusSleepModeWillTurnOff", "The player will turn off in")
    @JvmStatic fun getMapGrenadinePhone(): String = getLanguageString("MapGrenadinePhone", "Call")
    @JvmStatic fun getMapGrenadineSeeRoute(): String = getLanguageString("MapGrenadineSeeRoute", "Route")
    @JvmStatic fun getMapGrenadineSendMail(): String = getLanguageString("MapGrenadineSendMail", "E-mail")
    @JvmStatic fun getMapGrenadineWebsite(): String = getLanguageString("MapGrenadineWebsite", "Website")
    @JvmStatic fun getMediaSelectCamera(): String = getLanguageString("MediaSelectCamera", "Camera")
    @JvmStatic fun getMediaSelectGallery(): String = getLanguageString("MediaSelectGallery", "Gallery")
    @JvmStatic fun getModify(): String = getLanguageString("Modify", "Modify")
    @JvmStatic fun getNow(): String = getLanguageString("Now", "Now")
    @JvmStatic fun getOk(): String = getLanguageString("Ok", "OK")
    @JvmStatic fun getPassword(): String = getLanguageString("Password", "Password")
    @JvmStatic fun getPostalOrZipCode(): String = getLanguageString("PostalOrZipCode", "Postal code")
    @JvmStatic fun getProfileNewAddress(): String = getLanguageString("ProfileNewAddress", "New address")
    @JvmStatic fun getProfileV3LinksPush(): String = getLanguageString("ProfileV3LinksPush", "Notifications")
    @JvmStatic fun getProfileV3PushHistoryEmpty(): String = getLanguageString("ProfileV3PushHistoryEmpty", "No notification yet.")
    @JvmStatic fun getProfileV3PushSettingsNavbarTitle(): String = getLanguageString("ProfileV3PushSettingsNavbarTitle", "Notification settings")
    @JvmStatic fun getProfileV3PushSettingsSave(): String = getLanguageString("ProfileV3PushSettingsSave", "Save")
    @JvmStatic fun getProfileV3PushSettingsSubtitle(): String = getLanguageString("ProfileV3PushSettingsSubtitle", "Choose the notifications you want to receive.")
    @JvmStatic fun getProfileV3SettingsDistanceKm(): String = getLanguageString("ProfileV3SettingsDistanceKm", "Kilometers")
    @JvmStatic fun getProfileV3SettingsDistanceMiles(): String = getLanguageString("ProfileV3SettingsDistanceMiles", "Miles")
    @JvmStatic fun getPullToRefreshLoading(): String = getLanguageString("PullToRefreshLoading", "Loading...")
    @JvmStatic fun getSelectCardBrand(): String = getLanguageString("SelectCardBrand", "Select a card brand")
    @JvmStatic fun getSelectOrTakePhoto(): String = getLanguageString("SelectOrTakePhoto", "Select or take a photo")
    @JvmStatic fun getSelectOrTakeVideo(): String = getLanguageString("SelectOrTakeVideo", "Select or take a video")
    @JvmStatic fun getShopCompany(): String = getLanguageString("ShopCompany", "Company")
    @JvmStatic fun getShopErrorEmailRequired(): String = getLanguageString("ShopErrorEmailRequired", "E-mail is required.")
    @JvmStatic fun getShopErrorFieldRequired(): String = getLanguageString("ShopErrorFieldRequired", "This field is required.")
    @JvmStatic fun getShopErrorFirstnameRequired(): String = getLanguageString("ShopErrorFirstnameRequired", "First name is required.")
    @JvmStatic fun getShopErrorLastnameRequired(): String = getLanguageString("ShopErrorLastnameRequired", "Last name is required.")
    @JvmStatic fun getShopErrorPaymentAuthFailed(): String = getLanguageString("ShopErrorPaymentAuthFailed", "Payment authentication failed.")
    @JvmStatic fun getShopErrorPaymentAuthRequired(): String = getLanguageString("ShopErrorPaymentAuthRequired", "Payment authentication is required.")
    @JvmStatic fun getShopErrorPaymentCardDeclined(): String = getLanguageString("ShopErrorPaymentCardDeclined", "Your card was declined.")
    @JvmStatic fun getShopErrorPaymentFailed(): String = getLanguageString("ShopErrorPaymentFailed", "The payment failed.")
    @JvmStatic fun getShopErrorPromoCodeInvalid(): String = getLanguageString("ShopErrorPromoCodeInvalid", "This promo code is invalid.")
    @JvmStatic fun getShopErrorWrongCardPayment(): String = getLanguageString("ShopErrorWrongCardPayment", "This card cannot be used.")
    @JvmStatic fun getShopFirstName(): String = getLanguageString("ShopFirstName", "First name")
    @JvmStatic fun getShopInvalidEmailError(): String = getLanguageString("ShopInvalidEmailError", "Invalid e-mail address")
    @JvmStatic fun getShopLastName(): String = getLanguageString("ShopLastName", "Last name")
    @JvmStatic fun getShopPhoneNumber(): String = getLanguageString("ShopPhoneNumber", "Phone number")
    @JvmStatic fun getShopProfileNoAddress(): String = getLanguageString("ShopProfileNoAddress", "No address yet.")
    @JvmStatic fun getShopVatNumber(): String = getLanguageString("ShopVatNumber", "VAT number")
    @JvmStatic fun getSigninWithApple(): String = getLanguageString("SigninWithApple", "Sign in with Apple")
    @JvmStatic fun getSignup(): String = getLanguageString("Signup", "Sign up")
    @JvmStatic fun getSomethingWrongHappened(): String = getLanguageString("SomethingWrongHappened", "Something went wrong")
    @JvmStatic fun getSpacesNotAllowed(): String = getLanguageString("SpacesNotAllowed", "Spaces are not allowed.")
    @JvmStatic fun getStateOrRegion(): String = getLanguageString("StateOrRegion", "State or region")
    @JvmStatic fun getStoragePermissionMustBeGranted(): String = getLanguageString("StoragePermissionMustBeGranted", "Storage access must be granted.")
    @JvmStatic fun getToday(): String = getLanguageString("Today", "Today")
    @JvmStatic fun getTomorrow(): String = getLanguageString("Tomorrow", "Tomorrow")
    @JvmStatic fun getUpdateSettings(): String = getLanguageString("UpdateSettings", "Settings")
    @JvmStatic fun getUsePhotoInstructions(): String = getLanguageString("UsePhotoInstructions", "Use this photo")
    @JvmStatic fun getWidgetHeaderSeeAll(): String = getLanguageString("WidgetHeaderSeeAll", "See all")
    @JvmStatic fun getYourEmailIsInvalid(): String = getLanguageString("YourEmailIsInvalid", "Your e-mail is invalid.")

    /**
     * Fills in date, start and end in that order: ("Mon 3", "9:00", "11:00") gives "Mon 3 from
     * 9:00 to 11:00". A null value prints as "null", since String.format writes null that way for
     * %s.
     */
    @JvmStatic fun getCommerceOrderDeliveryTimeSlotDate(date: String?, start: String?, end: String?): String =
        format("CommerceOrderDeliveryTimeSlotDate", "%1${'$'}s from %2${'$'}s to %3${'$'}s", date, start, end)
    /**
     * The amount is printed as given, so any currency sign must already be part of it: "5 €" gives
     * "5 € off".
     */
    @JvmStatic fun getCommerceProfileRewardDiscountAmount(value: String?): String =
        format("CommerceProfileRewardDiscountAmount", "%1${'$'}s off", value)
    /**
     * Same default as the amount text, under its own key. The percent sign must come with the
     * value: "10%" gives "10% off".
     */
    @JvmStatic fun getCommerceProfileRewardDiscountPercentage(value: String?): String =
        format("CommerceProfileRewardDiscountPercentage", "%1${'$'}s off", value)
    /**
     * The date string is inserted exactly as passed; no date formatting happens here.
     */
    @JvmStatic fun getCommerceProfileRewardExpireDate(date: String?): String =
        format("CommerceProfileRewardExpireDate", "Expires on %1${'$'}s", date)
    /**
     * The Int goes through %1$s, so it prints in its plain form: 8 gives "Enter at least 8
     * characters.". A translation may use %1$d, which fits an Int, but a conversion such as %1$f
     * makes String.format throw.
     */
    @JvmStatic fun getFieldLengthError(length: Int): String =
        format("FieldLengthError", "Enter at least %1${'$'}s characters.", length)
    /**
     * Follows the same value rules as getFieldLengthError: 6 gives "The password must contain at
     * least 6 characters.".
     */
    @JvmStatic fun getPasswordLengthError(length: Int): String =
        format("PasswordLengthError", "The password must contain at least %1${'$'}s characters.", length)
    /**
     * A null code prints as "null": getShopErrorGeneric(null) gives "An error occurred (null).".
     */
    @JvmStatic fun getShopErrorGeneric(code: String?): String =
        format("ShopErrorGeneric", "An error occurred (%1${'$'}s).", code)
    /**
     * %02d pads each value to at least two digits with zeros: (1, 5, 9) gives "01:05:09". A
     * three-digit value such as 120 prints whole. The values must be integers for %d; a
     * translation that uses %s instead still accepts them.
     */
    @JvmStatic fun getLivePlusSleepModeCountDown(hour: Int, minute: Int, second: Int): String =
        format("LivePlusSleepModeCountDown", "%1${'$'}02d:%2${'$'}02d:%3${'$'}02d", hour, minute, second)

    /** The sign-up terms, holding %1${'$'}s for loginV3TOS and %2${'$'}s for loginV3Privacy. */
    @JvmStatic val loginV3Terms: String
        get() = getLanguageString("LoginV3Terms", "By signing up, you accept the %1${'$'}s and the %2${'$'}s.")
    @JvmStatic val loginV3TOS: String
        get() = getLanguageString("LoginV3TOS", "terms of service")
    /**
     * Java sees it as Languages.getLoginV3Privacy(). Like the other two terms texts, its value is
     * looked up again on each read.
     */
    @JvmStatic val loginV3Privacy: String
        get() = getLanguageString("LoginV3Privacy", "privacy policy")

    // the classicV3 login and profile screens
    @JvmStatic fun getLoginV3Name(): String = getLanguageString("LoginV3Name", "Name")
    @JvmStatic fun getLoginV3Login(): String = getLanguageString("LoginV3Login", "Log in")
    @JvmStatic fun getLoginV3NoAccount(): String = getLanguageString("LoginV3NoAccount", "No account yet? Sign up")
    @JvmStatic fun getLoginV3HaveAccount(): String = getLanguageString("LoginV3HaveAccount", "Already have an account? Log in")
    @JvmStatic fun getLoginV3ForgotPassword(): String = getLanguageString("LoginV3ForgotPassword", "Forgot your password?")
    @JvmStatic fun getLoginV3ResetSent(): String = getLanguageString("LoginV3ResetSent", "An e-mail to choose a new password was sent.")
    @JvmStatic fun getLoginV3NewPassword(): String = getLanguageString("LoginV3NewPassword", "New password")
    @JvmStatic fun getLoginV3Skip(): String = getLanguageString("LoginV3Skip", "Not now")
    @JvmStatic fun getProfileV3LinksSubscription(): String = getLanguageString("ProfileV3LinksSubscription", "Subscription")
    /**
     * A new text follows the same pattern as every getter here: one line that passes its key and
     * English default to getLanguageString, or to format when the text takes values.
     */
    @JvmStatic fun getProfileV3Logout(): String = getLanguageString("ProfileV3Logout", "Log out")
}
