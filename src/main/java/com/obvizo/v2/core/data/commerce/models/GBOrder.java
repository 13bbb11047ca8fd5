/*
 * Parses an order of the commerce API once, in its constructor, into fields that the checkout
 * reads and partly edits: the contact details have setters, while the totals, addresses, items and
 * shipping methods stay as they were read. The selected shipping method is a separate object, and
 * its id is matched against the list of available GBShippingMethod entries by one private lookup,
 * which the type, validity and delivery-slot queries share. The server-update flag and the two
 * stats values are not read from the JSON and stay unset until callers set them.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBCustomerAddress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An order of the shop, as the commerce API gives it while the customer checks out: the bag's
 * items, the customer's details and addresses, the shipping methods and the one chosen, the
 * payment methods and the totals.
 */
public class GBOrder extends AbsCommerceBaseModel {

    private String mPhone;
    private String mVatNumber;
    private String mCompany;
    private String mCustomerNote;
    private String mOrderNumber;
    private String mEmail;
    private String mFirstName;
    private String mLastName;
    private String mUserId;
    private String mPromoCode;
    private String mShippingAddressId;
    /**
     * Not read from the JSON: false after parsing, until setToUpdateOnServer is called.
     */
    private boolean mToUpdateOnServer;
    private boolean mReadyToPay;
    private boolean mAcceptTerms;
    private double mSubtotal;
    private double mTotal;
    private double mDiscount;
    private double mShippingCost;
    private GBCheckoutPricingDetails mPricingDetails;
    private GBPaymentServicesInfo mAvailablePaymentMethods;
    private GBOrderShippingMethod mShippingMethod;
    private GBCustomerAddress mShippingAddress;
    private GBCustomerAddress mBillingAddress;
    private final List<GBShippingMethod> mAvailableShippingMethods = new ArrayList<>();
    private final List<GBVariantOrder> mItems = new ArrayList<>();
    /**
     * Set by callers only; both are null after parsing.
     */
    private StatsManager.CheckoutPath mStatsCheckoutPath;
    private StatsManager.PaymentMethod mStatsPaymentMethod;

    public GBOrder(JSONObject json) {
        // The whole JSON is kept as text in the base class field, next to the parsed values.
        itemJsonString = json.toString();
        id = json.optString("id", null);
        mOrderNumber = json.optString("order_number", null);
        mEmail = json.optString("email", null);
        mFirstName = json.optString("first_name", null);
        mLastName = json.optString("last_name", null);
        mPhone = json.optString("phone", null);
        mCompany = json.optString("company", null);
        mVatNumber = json.optString("vat_number", null);
        mCustomerNote = json.optString("customer_note", null);
        mUserId = json.optString("user_id", null);
        mPromoCode = json.optString("promo_code", null);
        mShippingAddressId = json.optString("shipping_address_id", null);
        mReadyToPay = json.optBoolean("ready_to_pay");
        mAcceptTerms = json.optBoolean("accept_terms");
        // Missing or non-numeric amounts become 0 rather than failing; likewise a missing flag
        // just above reads as false.
        mSubtotal = json.optDouble("subtotal", 0);
        mTotal = json.optDouble("total", 0);
        mDiscount = json.optDouble("discount", 0);
        mShippingCost = json.optDouble("shipping_cost", 0);
        JSONObject pricing = json.optJSONObject("pricing_details");
        // Pricing details, the chosen shipping method and both addresses are null when their
        // object is absent, so their getters can return null.
        mPricingDetails = pricing == null ? null : new GBCheckoutPricingDetails(pricing);
        JSONObject payment = json.optJSONObject("payment_methods");
        // Unlike the objects around it, payment methods are never null: an absent object becomes
        // an empty one with no services, so hasPaymentMethods can call getServices without a null
        // check.
        mAvailablePaymentMethods = new GBPaymentServicesInfo(payment == null ? new JSONObject() : payment);
        JSONObject shippingMethod = json.optJSONObject("shipping_method");
        mShippingMethod = shippingMethod == null ? null : new GBOrderShippingMethod(shippingMethod);
        JSONObject shipping = json.optJSONObject("shipping_address");
        mShippingAddress = shipping == null ? null : new GBCustomerAddress(shipping);
        JSONObject billing = json.optJSONObject("billing_address");
        mBillingAddress = billing == null ? null : new GBCustomerAddress(billing);
        JSONArray methods = json.optJSONArray("shipping_methods");
        // A missing array leaves the list empty; entries keep the array's order, which the id list
        // and the type filter keep too.
        for (int i = 0; methods != null && i < methods.length(); i++) {
            mAvailableShippingMethods.add(new GBShippingMethod(methods.optJSONObject(i)));
        }
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            mItems.add(new GBVariantOrder(items.optJSONObject(i)));
        }
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getVatNumber() {
        return mVatNumber;
    }

    public void setVatNumber(String vatNumber) {
        mVatNumber = vatNumber;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getCustomerNote() {
        return mCustomerNote;
    }

    public void setCustomerNote(String customerNote) {
        mCustomerNote = customerNote;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public String getShippingAddressId() {
        return mShippingAddressId;
    }

    public boolean getToUpdateOnServer() {
        return mToUpdateOnServer;
    }

    public void setToUpdateOnServer(boolean toUpdateOnServer) {
        mToUpdateOnServer = toUpdateOnServer;
    }

    public boolean getReadyToPay() {
        return mReadyToPay;
    }

    public boolean getAcceptTerms() {
        return mAcceptTerms;
    }

    public double getSubtotal() {
        return mSubtotal;
    }

    public double getTotal() {
        return mTotal;
    }

    public double getDiscount() {
        return mDiscount;
    }

    public double getShippingCost() {
        return mShippingCost;
    }

    public GBCheckoutPricingDetails getPricingDetails() {
        return mPricingDetails;
    }

    public GBPaymentServicesInfo getAvailablePaymentMethods() {
        return mAvailablePaymentMethods;
    }

    public GBOrderShippingMethod getShippingMethod() {
        return mShippingMethod;
    }

    public String getShippingMethodId() {
        return mShippingMethod == null ? null : mShippingMethod.getId();
    }

    public GBCustomerAddress getShippingAddress() {
        return mShippingAddress;
    }

    public GBCustomerAddress getBillingAddress() {
        return mBillingAddress;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this order.
     */
    public List<GBShippingMethod> getAvailableShippingMethods() {
        return mAvailableShippingMethods;
    }

    public List<GBVariantOrder> getItems() {
        return mItems;
    }

    /**
     * The ids of the available shipping methods, in their order.
     */
    public List<String> getListShippingMethodIDS() {
        List<String> ids = new ArrayList<>();
        for (GBShippingMethod method : mAvailableShippingMethods) {
            ids.add(method.getId());
        }
        return ids;
    }

    /**
     * The kind of the selected shipping method (UNKNOWN when none is selected).
     */
    public GBShippingMethod.ShippingType getShippingType() {
        // Resolves the selected id against the available methods: with "b" selected among "a" and
        // "b", the type of "b"; with no selection, or an id that is not offered, UNKNOWN.
        GBShippingMethod method = findShippingMethod(getShippingMethodId());
        return method == null ? GBShippingMethod.ShippingType.UNKNOWN : method.getShippingType();
    }

    /**
     * False when the JSON had no shipping_methods array.
     */
    public boolean hasShippingMethods() {
        return !mAvailableShippingMethods.isEmpty();
    }

    public boolean hasShippingMethodSelected() {
        // True for any non-empty id, even one that is not among the available methods;
        // isSelectedShippingMethodValid checks that.
        String selected = getShippingMethodId();
        return selected != null && !selected.isEmpty();
    }

    public boolean hasPaymentMethods() {
        return !mAvailablePaymentMethods.getServices().isEmpty();
    }

    /**
     * True when the selected shipping method is one of the available ones.
     */
    public boolean isSelectedShippingMethodValid() {
        // A null selection also gives false, since no method's id equals null.
        return findShippingMethod(getShippingMethodId()) != null;
    }

    public List<GBDeliverySlots> getDeliverySlotsForShippingMethod(String shippingMethodId) {
        // Null both when no method has that id and when the method's JSON had no delivery_slots
        // array; an empty array gives an empty list instead.
        GBShippingMethod method = findShippingMethod(shippingMethodId);
        return method == null ? null : method.getDeliverySlots();
    }

    public List<GBShippingMethod> getShippingMethodsWithShippingType(GBShippingMethod.ShippingType type) {
        List<GBShippingMethod> methods = new ArrayList<>();
        for (GBShippingMethod method : mAvailableShippingMethods) {
            // UNKNOWN also matches methods whose shipping_type was missing or unrecognised, since
            // GBShippingMethod maps those to UNKNOWN; the available list's order is kept.
            if (method.getShippingType() == type) {
                methods.add(method);
            }
        }
        return methods;
    }

    private GBShippingMethod findShippingMethod(String shippingMethodId) {
        for (GBShippingMethod method : mAvailableShippingMethods) {
            // Compares from the method's side, so a null id matches nothing; if ids repeat, the
            // first method with that id wins.
            if (method.getId().equals(shippingMethodId)) {
                return method;
            }
        }
        return null;
    }

    public StatsManager.OrderStatsInfos getStatsOrder() {
        // Only the tax included in the total is reported, not the shipping tax of the pricing
        // details; an order without pricing details reports 0.
        double taxAmount = mPricingDetails == null ? 0 : mPricingDetails.getTaxAmount();
        return new StatsManager.OrderStatsInfos(id, mTotal, taxAmount, mShippingCost, mPromoCode);
    }

    public StatsManager.CheckoutPath getStatsCheckoutPath() {
        return mStatsCheckoutPath;
    }

    public void setStatsCheckoutPath(StatsManager.CheckoutPath statsCheckoutPath) {
        mStatsCheckoutPath = statsCheckoutPath;
    }

    public StatsManager.PaymentMethod getStatsPaymentMethod() {
        return mStatsPaymentMethod;
    }

    public void setStatsPaymentMethod(StatsManager.PaymentMethod statsPaymentMethod) {
        mStatsPaymentMethod = statsPaymentMethod;
    }
}
