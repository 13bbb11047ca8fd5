package com.obvizo.v2.modules.facebooklogin

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface

/**
 *  Manager to be used by the App to interact with this module
 *
 */
object GBFacebookLoginModuleManager: AbsBaseModuleManager<IFacebookLoginModuleInterface>(){
    override fun getModuleName(): String {
        return "GBFacebookLoginModule"
    }

    /**
     * Must match the bridge class's fully qualified name exactly, since it is given as text rather
     * than a class reference.
     */
    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.gbfacebookloginmodule.module.GBFacebookLoginModuleBridge"
    }
}
