package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.data.sharing.TwitterSharer
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.facebooklogin.GBFacebookLoginModuleManager
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface

class LoginHelper {

    companion object{
        fun shouldDisplayFacebookLoginButton(): Boolean {

            val module = GBFacebookLoginModuleManager

            // All three checks must pass. && short-circuits, so the bridge is never cast or
            // queried when the module is inactive or the setting is off.
            return module.isModuleActivated()
                    && Settings.getGbsettingsLoginFacebookenabled()
                    && (module.getBridgeImplementation() as IFacebookLoginModuleInterface).hasValidCredentialsAndAuthEnabled()
        }


        fun shouldDisplayTwitterButton(): Boolean {
            // Both the login setting and valid credentials with auth enabled are required.
            return Settings.getGbsettingsLoginTwitterenabled()
                    && TwitterSharer.hasValidCredentialsAndAuthEnabled()
        }
    }
}
