/*
 * Hosts the companion app: it sets the activity layout and, only on a fresh start, adds a
 * CompanionAppFragment to the container.
 */
package com.obvizo.redux.companionapp.core.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.main.fragment.CompanionAppFragment

class CompanionAppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_companionapp)

        // After recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.companionapp_fragment_container, CompanionAppFragment.newInstance())
                .commit()
        }
    }

}
