/*
 * Supplies the module name and the fully qualified bridge class name that the generic base module
 * manager is given for the Facebook mediation ad module.
 */
package com.obvizo.v2.ad.admob.module.facebookmediation

import com.obvizo.v2.ad.admob.module.facebookmediation.interfaces.IFacebookMediationModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object GBFacebookMediationModuleManager : AbsBaseModuleManager<IFacebookMediationModuleInterface>() {

    override fun getModuleName(): String {
        return "GBFacebookMediationAdModule"
    }

    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.gbfacebookmediationadmodule.module.GBFacebookMediationAdModuleBridge"
    }
}
