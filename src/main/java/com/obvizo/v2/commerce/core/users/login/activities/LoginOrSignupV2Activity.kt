package com.obvizo.v2.commerce.core.users.login.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.core.data.languages.Languages

/**
 * STAND-IN for the shop's sign-in / sign-up screen: the shop's customer accounts are a sign-in
 * service that is not rebuilt here, so this screen only says that signing in is not available;
 * the checkout goes on as a guest.
 */
class LoginOrSignupV2Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            text = Languages.getCommerceLoginUnavailable()
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, isSignup: Boolean) {
            activity.startActivity(Intent(activity, LoginOrSignupV2Activity::class.java))
        }
    }
}
