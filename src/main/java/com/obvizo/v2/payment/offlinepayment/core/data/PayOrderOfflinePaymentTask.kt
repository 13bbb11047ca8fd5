package com.obvizo.v2.payment.offlinepayment.core.data

import com.obvizo.v2.commerce.core.data.requests.PaymentPostTask

/** The offline payment request. */
typealias PayOrderOfflinePaymentTask = PaymentPostTask
