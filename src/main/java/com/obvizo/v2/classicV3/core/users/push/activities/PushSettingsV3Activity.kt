/*
 * Opened through startActivity with a section id, this activity places PushSettingsV3Fragment in
 * the window's content view. The fragment is added only on first creation; after a recreation the
 * fragment manager restores the existing one, so no duplicate is stacked on it.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.classicV3.core.users.push.fragments.PushSettingsV3Fragment

/**
 * Hosts PushSettingsV3Fragment for the section given in the extra "sectionId".
 */
class PushSettingsV3Activity : FragmentActivity() {

    companion object {
        fun startActivity(context: Context, sectionId: String) {
            context.startActivity(Intent(context, PushSettingsV3Activity::class.java).putExtra("sectionId", sectionId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // If the extra is missing, the fragment receives an empty section id.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PushSettingsV3Fragment.newInstance(intent.getStringExtra("sectionId") ?: ""))
                .commit()
        }
    }
}
