package com.obvizo.v2.payment.sandbox.core.data

import com.obvizo.v2.commerce.core.data.requests.PaymentPostTask

/** The sandbox payment request. */
typealias PayOrderSandboxTask = PaymentPostTask
