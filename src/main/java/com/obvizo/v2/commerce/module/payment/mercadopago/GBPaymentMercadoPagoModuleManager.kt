/*
 * Supplies the base module manager, typed to the Mercado Pago payment interface, with the fully
 * qualified bridge class name and the module name it uses.
 */
package com.obvizo.v2.commerce.module.payment.mercadopago

import com.obvizo.v2.commerce.module.payment.mercadopago.interfaces.IPaymentMercadoPagoModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object GBPaymentMercadoPagoModuleManager : AbsBaseModuleManager<IPaymentMercadoPagoModuleInterface>() {

    override fun getBridgeClassName(): String = "com.obvizo.v2.payment.mercadopago.module.GBPaymentMercadoPagoModuleBridge"

    override fun getModuleName(): String = "GBPaymentMercadoPagoModule"
}
