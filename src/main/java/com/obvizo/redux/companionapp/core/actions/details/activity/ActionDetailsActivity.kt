package com.obvizo.redux.companionapp.core.actions.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.fragments.ActionDetailsFragment

/**
 * Class describing the activity which is used to display the action details
 */
class ActionDetailsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.companion_action_details_activity)
        // Set the fragment
        val actionID = intent.getStringExtra(EXTRA_ACTION_ID)!!
        val actionFrag = ActionDetailsFragment.newInstance(actionID)
        // Runs on every onCreate, including recreation, so a restored fragment is replaced by a
        // new one built from the same extra.
        this.supportFragmentManager.beginTransaction().replace(R.id.action_fragment_container, actionFrag).commit()
    }

    companion object {
        /**
         * Constant used to get the action's ID from the extra
         */
        val EXTRA_ACTION_ID = "EXTRA_ACTION_ID"

        /**
         * Start the action details activity
         * @param context: context
         * @param actionID: action's ID
         */
        fun startActivity(context: Context, actionID: String) {
            // Start the activity
            val actionActivity = Intent(context, ActionDetailsActivity::class.java)
            // The key must match the one read in onCreate, where a missing extra fails the
            // non-null assertion.
            actionActivity.putExtra(ActionDetailsActivity.EXTRA_ACTION_ID, actionID)
            context.startActivity(actionActivity)
        }
    }
}
