package com.obvizo.v2.commerce.module.payment.mercadopago.data;

import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse;

/**
 * The end of a Mercado Pago payment: the executed payment's answer, or the message of its error.
 */
public class MercadoPagoPaymentResponse {

    private CommerceAPIResponse<GBPaymentResponse> mPaymentResponse;
    private String mErrorMessage;

    public CommerceAPIResponse<GBPaymentResponse> getPaymentResponse() {
        return mPaymentResponse;
    }

    public void setPaymentResponse(CommerceAPIResponse<GBPaymentResponse> paymentResponse) {
        mPaymentResponse = paymentResponse;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
