/*
 * Opens a store's details: startActivity puts the id into an intent extra, and onCreate reads it
 * back and shows a StoreDetailsFragment for it.
 */
package com.obvizo.redux.companionapp.core.stores.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.fragment.StoreDetailsFragment

class StoreDetailsActivity : FragmentActivity() {

    companion object {
        fun startActivity(context: Context, storeId: String) {
            val intent = Intent(context, StoreDetailsActivity::class.java)
            intent.putExtra(EXTRA_STORE_ID, storeId)
            context.startActivity(intent)
        }

        val EXTRA_STORE_ID = "EXTRA_STORE_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.companion_store_details_activity)
        // The !! throws if the activity is started without the extra, as can happen when it is
        // launched without startActivity.
        val storeId = intent.getStringExtra(EXTRA_STORE_ID)!!

        // replace, not add, so after recreation the restored fragment is swapped out, not
        // duplicated.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                StoreDetailsFragment.newInstance(storeId)
            )
            .commit()
    }
}
