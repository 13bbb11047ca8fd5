package com.obvizo.v2.payment.mercadopago.core.data

import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.commerce.module.payment.mercadopago.data.MercadoPagoPaymentResponse

/**
 * Process-wide holder, so one result is shared by every observer until initData clears it.
 */
object MercadoPagoRepositoryData {

    /**
     * Store the result of Mercado Pago response
     */
    private var mMercadoPagoResponseLiveData = MutableLiveData<MercadoPagoPaymentResponse>()

    /**
     * Just before using this data repository, and before any new process, init it !
     */
    fun initData() {
        // setValue must run on the main thread. Clearing it keeps a new observer from receiving
        // the previous payment's result.
        mMercadoPagoResponseLiveData.value = null
    }

    val getLiveMercadoPagoResponse: MutableLiveData<MercadoPagoPaymentResponse>
        get() = mMercadoPagoResponseLiveData

    fun setLiveMercadoPagoResponse(mercadoPagoPaymentResponse: MercadoPagoPaymentResponse) {
        // postValue is safe from any thread. The value reaches observers later, on the main
        // thread.
        mMercadoPagoResponseLiveData.postValue(mercadoPagoPaymentResponse)
    }

}
