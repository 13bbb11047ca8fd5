package com.obvizo.v2.payment.paypal.core.data

import com.obvizo.v2.commerce.core.data.requests.PaymentPostTask

/** The PayPal requests: create the transaction, execute it once approved. */
typealias PayOrderPaypalTask = PaymentPostTask
typealias PostPaypalExecutePaymentTask = PaymentPostTask
