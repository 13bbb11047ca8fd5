/*
 * startActivity packs the section id and the two flags as extras. onCreate reads them back, asks
 * the classic V3 module bridge for a login fragment and shows it in the content area. The back
 * flag is kept in a field for onBackPressed.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

/**
 * The login screen over the app: hosts the login fragment of the app's login template. A
 * mandatory login cannot be skipped; with closeAppOnBackPressed, going back leaves the app.
 */
class ProfileLoginV3Activity : FragmentActivity() {

    private var mCloseAppOnBackPressed = false

    fun startActivity(context: Context, sectionId: String, isLoginMandatory: Boolean, closeAppOnBackPressed: Boolean = false) {
        val intent = Intent(context, ProfileLoginV3Activity::class.java)
            .putExtra(SECTION_ID, sectionId)
            .putExtra(LOGIN_MANDATORY, isLoginMandatory)
            .putExtra(CLOSE_APP_ON_BACK, closeAppOnBackPressed)
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCloseAppOnBackPressed = intent.getBooleanExtra(CLOSE_APP_ON_BACK, false)
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, so it is not added twice.
        if (savedInstanceState == null) {
            val fragment = GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserLogin().createLoginFragment(
                intent.getStringExtra(SECTION_ID) ?: "", true, !intent.getBooleanExtra(LOGIN_MANDATORY, false))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        if (mCloseAppOnBackPressed) finishAffinity() else super.onBackPressed()
    }

    companion object {
        private const val SECTION_ID = "sectionId"
        private const val LOGIN_MANDATORY = "isLoginMandatory"
        private const val CLOSE_APP_ON_BACK = "closeAppOnBackPressed"
    }
}
