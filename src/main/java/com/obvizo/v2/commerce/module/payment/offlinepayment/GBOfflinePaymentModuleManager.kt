/*
 * Supplies the base module manager, typed to the offline payment interface, with the fully
 * qualified bridge class name and the module name it uses.
 */
package com.obvizo.v2.commerce.module.payment.offlinepayment

import com.obvizo.v2.commerce.module.payment.offlinepayment.interfaces.IOfflinePaymentModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object GBOfflinePaymentModuleManager : AbsBaseModuleManager<IOfflinePaymentModuleInterface>() {

    override fun getBridgeClassName(): String = "com.obvizo.v2.payment.offlinepayment.module.GBOfflinePaymentModuleBridge"

    override fun getModuleName(): String = "GBOfflinePaymentModule"
}
