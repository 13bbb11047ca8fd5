package com.obvizo.v2.payment.mercadopago.core.data

import com.obvizo.v2.commerce.core.data.requests.PaymentPostTask

/** The Mercado Pago requests: create the payment, execute it on return. */
typealias PayOrderMercadoPagoTask = PaymentPostTask
typealias PostMercadoPagoExecutePaymentTask = PaymentPostTask
