package com.obvizo.v2.commerce.core.data.requests

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBDeliverySlots
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.Settings
import org.json.JSONArray
import org.json.JSONObject

/**
 * The checkout's order on the commerce API: created from the bag, changed field by field while
 * the customer fills the checkout, deleted when it is left unpaid. Each answer is the order as
 * the server holds it; callbacks run on the pool's thread.
 */
object CheckoutAPIManager {

    private const val COMMERCE_API_CHECKOUT_ENDPOINT = "/commerceapi/v1.4/front/checkout/"

    private fun ordersUrl(): String = CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) +
            COMMERCE_API_CHECKOUT_ENDPOINT + Settings.getWebzineid() + "/order/"

    private fun orderUrl(orderId: String?): String = ordersUrl() + orderId + "/"

    private fun send(method: String, url: String, body: JSONObject?, callback: (CommerceAPIResponse<GBOrder>) -> Unit) {
        GBThreadPoolExecutor.instance().execute {
            callback(CommerceAPIUtils.request(method, url, body) { GBOrder(it) })
        }
    }

    private fun patch(orderId: String?, body: JSONObject, callback: (CommerceAPIResponse<GBOrder>) -> Unit) =
        send("PATCH", orderUrl(orderId), body, callback)

    /** Creates the order of the bag's variants and quantities; the bag is emptied once the order is placed. */
    fun postOrder(bag: GBBag?, callback: (CommerceAPIResponse<GBOrder>) -> Unit) {
        val items = JSONArray()
        bag?.items?.forEach { item ->
            items.put(JSONObject().put("variant_id", item.variant.id).put("quantity", item.quantity))
        }
        send("POST", ordersUrl(), JSONObject().put("bag_id", bag?.id).put("items", items), callback)
    }

    fun deleteOrder(orderId: String?, callback: (CommerceAPIResponse<GBOrder>) -> Unit) =
        send("DELETE", orderUrl(orderId), null, callback)

    fun patchOrderShippingMethod(orderId: String?, shippingMethodId: String?, deliverySlot: GBDeliverySlots?,
                                 callback: (CommerceAPIResponse<GBOrder>) -> Unit) {
        val method = JSONObject().put("id", shippingMethodId)
            .put("selected_delivery_subslot", deliverySlot?.getJSONObject())
        patch(orderId, JSONObject().put("shipping_method", method), callback)
    }

    /** Uses one of the customer's saved addresses for the shipping or the billing. */
    fun patchOrderAddressIdChanged(orderId: String?, isShipping: Boolean, addressId: String,
                                   callback: (CommerceAPIResponse<GBOrder>) -> Unit, billingDiffers: Boolean) {
        val body = JSONObject().put(if (isShipping) "shipping_address_id" else "billing_address_id", addressId)
            .put("billing_differs", billingDiffers)
        patch(orderId, body, callback)
    }

    /** Links the order to the logged-in customer, with the addresses when given. */
    fun patchOrderUserLoggedinChanged(orderId: String?, userId: String?, shipping: GBCustomerAddress?,
                                      billing: GBCustomerAddress?, callback: (CommerceAPIResponse<GBOrder>) -> Unit) {
        val body = JSONObject().put("user_id", userId)
            .put("shipping_address", shipping?.toJSON()).put("billing_address", billing?.toJSON())
        patch(orderId, body, callback)
    }

    fun patchOrderPromoCode(orderId: String?, promoCode: String, callback: (CommerceAPIResponse<GBOrder>) -> Unit) =
        patch(orderId, JSONObject().put("promo_code", promoCode), callback)

    /** The guest's details: e-mail, addresses, phone and acceptance of the terms. */
    fun patchOrderAddressChanged(orderId: String?, email: String?, shipping: GBCustomerAddress?,
                                 billing: GBCustomerAddress?, phone: String?, acceptTerms: Boolean,
                                 billingDiffers: Boolean, callback: (CommerceAPIResponse<GBOrder>) -> Unit) {
        val body = JSONObject().put("email", email).put("phone", phone).put("accept_terms", acceptTerms)
            .put("shipping_address", shipping?.toJSON()).put("billing_address", billing?.toJSON())
            .put("billing_differs", billingDiffers)
        patch(orderId, body, callback)
    }

    /** Fields of the order itself (company, vat_number, customer_note, phone). */
    fun patchOrderParams(orderId: String?, params: JSONObject, callback: (CommerceAPIResponse<GBOrder>) -> Unit) =
        patch(orderId, params, callback)

    fun patchOrderTermsOfService(orderId: String?, accepted: Boolean, callback: (CommerceAPIResponse<GBOrder>) -> Unit) =
        patch(orderId, JSONObject().put("accept_terms", accepted), callback)

    /** Creates the guest's customer account from the checkout's details. */
    fun registerUser(email: String?, password: String?, phone: String?, shipping: GBCustomerAddress?,
                     billing: GBCustomerAddress?, billingDiffers: Boolean,
                     callback: (CommerceAPIResponse<GBOrder>) -> Unit) {
        val body = JSONObject().put("email", email).put("password", password).put("phone", phone)
            .put("shipping_address", shipping?.toJSON()).put("billing_address", billing?.toJSON())
            .put("billing_differs", billingDiffers)
        send("POST", CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + COMMERCE_API_CHECKOUT_ENDPOINT +
                Settings.getWebzineid() + "/register/", body, callback)
    }
}
