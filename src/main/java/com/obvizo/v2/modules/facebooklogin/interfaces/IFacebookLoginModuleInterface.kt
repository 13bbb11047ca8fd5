package com.obvizo.v2.modules.facebooklogin.interfaces

import android.app.Activity
import android.content.Intent

/***
 * Module interface to communicate between the module and the App
 *
 */
interface IFacebookLoginModuleInterface {
    /***
     * [OnFacebookLoginCallback] to use to check facebook login
     *
     */
    interface OnFacebookLoginCallback

    /***
     * check if the user is logged-in and authentication is enabled
     */
    fun hasValidCredentialsAndAuthEnabled() : Boolean

    /***
     * check if the user is logged-in with Facebook
     */
    fun isLoggedInWithFacebook() : Boolean

    /***
     * start a Facebook login from the activity, which forwards its results to [manageOnActivityResult]
     */
    fun doLogin(activity: Activity, onFacebookLoginCallback: OnFacebookLoginCallback)

    /***
     * logout the current session
     */
    fun doLogout()

    /***
     * dispatch onActivityResult call for FB session and check result
     */
    fun manageOnActivityResult(requestCode : Int, resultCode : Int, data : Intent?)
}
