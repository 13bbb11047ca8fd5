/*
 * Implements the Facebook login module interface by passing each call on to FacebookManager. The
 * credential check uses a static method of FacebookManager. Login, logout, session state and
 * activity results go through its shared instance.
 */
package com.obvizo.v2.gbfacebookloginmodule.module

import android.app.Activity
import android.content.Intent
import com.obvizo.v2.gbfacebookloginmodule.FacebookManager
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface

/**
 * Bridge Implementation of the facebook login module of the GBFacebookLoginModule.
 */
class GBFacebookLoginModuleBridge : IFacebookLoginModuleInterface {

    override fun hasValidCredentialsAndAuthEnabled(): Boolean {
        return FacebookManager.hasValidCredentialsAndAuthEnabled()
    }

    override fun doLogin(activity: Activity, onFacebookLoginCallback: IFacebookLoginModuleInterface.OnFacebookLoginCallback) {
        FacebookManager.getInstance().doLogin(activity, onFacebookLoginCallback)
    }

    override fun isLoggedInWithFacebook(): Boolean {
        return FacebookManager.getInstance().isLoggedIn
    }

    override fun doLogout() {
        FacebookManager.getInstance().doLogout()
    }

    override fun manageOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host activity must forward its results here so the Facebook SDK callback manager can
        // complete a login started by doLogin.
        FacebookManager.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
