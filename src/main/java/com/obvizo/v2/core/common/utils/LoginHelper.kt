package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.data.sharing.TwitterSharer
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.facebooklogin.GBFacebookLoginModuleManager

class LoginHelper {

    companion object{
        fun shouldDisplayFacebookLoginButton(): Boolean {

            // All three checks must pass. && short-circuits, so the bridge is never
            // queried when the module is inactive or the setting is off.
            return GBFacebookLoginModuleManager.isModuleActivated()
                    && Settings.getGbsettingsLoginFacebookenabled()
                    && GBFacebookLoginModuleManager.getBridgeImplementation().hasValidCredentialsAndAuthEnabled()
        }


        fun shouldDisplayTwitterButton(): Boolean {
            // Both the login setting and valid credentials with auth enabled are required.
            return Settings.getGbsettingsLoginTwitterenabled()
                    && TwitterSharer.hasValidCredentialsAndAuthEnabled()
        }
    }
}
